/*
 * Drives seeking. A drag shows the seek overlay, which also stops frame updates from moving the
 * bar, and updates its time text. On release the overlay hides and a seek to the bar's second is
 * sent, but only when canSeek is set and a channel is open.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.SeekBar;

import com.tutk.IOTC.AVIOCTRLDEFs;

class PlaybackSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final PlaybackNewActivity activity;

    PlaybackSeekBarChangeListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags change the text; the setProgress calls from frame updates arrive with
        // fromUser false.
        if (fromUser) {
            activity.seekText.setText(activity.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekProgressLayout.setVisibility(View.GONE);
        // One seek at a time: resetSeekRunnable allows the next one a second later.
        if (activity.canSeek && activity.channelIndex >= 0) {
            // Cleared before sending, so a second release within the second is dropped, not
            // queued.
            activity.canSeek = false;
            activity.pendingSeek = seekBar.getProgress();
            // The target is seconds from the event start, the same unit as currentPos and the
            // bar's max.
            activity.camera.sendPlaybackControl(activity.cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, activity.pendingSeek, activity.eventTime.toByteArray());
            activity.uiHandler.postDelayed(activity.resetSeekRunnable, 1000);
        }
    }
}
