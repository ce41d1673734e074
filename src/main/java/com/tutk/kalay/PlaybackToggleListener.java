/*
 * Play/pause handler for event playback. It disables the button at once, and nothing in this
 * listener enables it again. The command depends on channelIndex and the static playState. A
 * negative channelIndex starts with a delay. PLAYING or DELAY pauses. Any other state starts
 * playback and restarts audio, video and the monitor.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;

class PlaybackToggleListener implements View.OnClickListener {
    final PlaybackNewActivity activity;

    PlaybackToggleListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A disabled button ignores further presses, so a second command cannot go out until other
        // code enables it.
        this.activity.playPauseBtn.setEnabled(false);
        // Negative channelIndex: send AVIOCTRL_RECORD_PLAY_START with the event time, set state
        // DELAY and arm delayRunnable for 5000 ms.
        if (this.activity.channelIndex < 0) {
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, this.activity.eventTime.toByteArray());
                // playState is static, so it is shared by every PlaybackNewActivity instance.
                PlaybackNewActivity.playState = PlaybackNewActivity.DELAY;
                this.activity.uiHandler.postDelayed(this.activity.delayRunnable, 5000);
            }
        } else if (PlaybackNewActivity.playState == PlaybackNewActivity.PLAYING || PlaybackNewActivity.playState == PlaybackNewActivity.DELAY) {
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, this.activity.eventTime.toByteArray());
            }
        } else {
            // Otherwise send AVIOCTRL_RECORD_PLAY_START, then restart audio, video and the monitor
            // on channelIndex. The monitor steps are skipped when it is null.
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, this.activity.eventTime.toByteArray());
                this.activity.camera.TK_startSoundToPhone(this.activity.channelIndex, this.activity.soundOn);
                this.activity.camera.TK_startShow(this.activity.channelIndex, false, NewMultiViewActivity.isCodecUnavailable, false);
                if (this.activity.videoMonitor != null) {
                    this.activity.videoMonitor.TK_attachCamera(this.activity.camera, this.activity.channelIndex);
                }
            }
        }
    }
}
