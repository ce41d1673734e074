package com.tutk.kalay;

import android.view.View;

class PlaybackToggleListener implements View.OnClickListener {
    final PlaybackNewActivity activity;

    PlaybackToggleListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Disabled on every click. With no camera nothing is sent, and it stays disabled here.
        this.activity.playPauseBtn.setEnabled(false);
        // Negative channelIndex: send control 16 with the event time, set state 3 and arm
        // delayRunnable for 5000 ms.
        if (this.activity.channelIndex < 0) {
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, 16, 0, this.activity.eventTime.toByteArray());
                PlaybackNewActivity.playState = 3;
                this.activity.uiHandler.postDelayed(this.activity.delayRunnable, 5000);
            }
        } else if (PlaybackNewActivity.playState == 1 || PlaybackNewActivity.playState == 3) {
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, 0, 0, this.activity.eventTime.toByteArray());
            }
        } else {
            // Otherwise send 16, then restart audio, video and the monitor on channelIndex. The
            // monitor steps are skipped when it is null.
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, 16, 0, this.activity.eventTime.toByteArray());
                this.activity.camera.TK_startSoundToPhone(this.activity.channelIndex, this.activity.soundOn);
                this.activity.camera.TK_startShow(this.activity.channelIndex, false, NewMultiViewActivity.isCodecUnavailable, false);
                if (this.activity.videoMonitor != null) {
                    this.activity.videoMonitor.TK_attachCamera(this.activity.camera, this.activity.channelIndex);
                }
            }
        }
    }
}
