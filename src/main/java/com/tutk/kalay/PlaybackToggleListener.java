package com.tutk.kalay;

import android.view.View;

class PlaybackToggleListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackToggleListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Disabled on every click. With no camera nothing is sent, and it stays disabled here.
        this.activity.pauseButton.setEnabled(false);
        // Negative playbackChannel: send control 16 with the event time, set state 3 and arm
        // timeoutRunnable for 5000 ms.
        if (this.activity.playbackChannel < 0) {
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, 16, 0, this.activity.eventTime.toByteArray());
                PlaybackActivity.playbackState = 3;
                this.activity.handler.postDelayed(this.activity.timeoutRunnable, 5000);
            }
        } else if (PlaybackActivity.playbackState == 1 || PlaybackActivity.playbackState == 3) {
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, 0, 0, this.activity.eventTime.toByteArray());
            }
        } else {
            // Otherwise send 16, then restart audio, video and the monitor on playbackChannel. The
            // monitor steps are skipped when it is null.
            if (this.activity.camera != null) {
                this.activity.camera.sendPlaybackControl(this.activity.cameraChannel, 16, 0, this.activity.eventTime.toByteArray());
                this.activity.camera.startListening(this.activity.playbackChannel, this.activity.listenEnabled);
                this.activity.camera.startShow(this.activity.playbackChannel, false, NewMultiViewActivity.hardwareDecode, false);
                if (this.activity.monitor != null) {
                    this.activity.monitor.enableDither(this.activity.camera.mEnableDither);
                    this.activity.monitor.attachCamera(this.activity.camera, this.activity.playbackChannel);
                    this.activity.monitor.setMediaCodecListener(this.activity);
                }
            }
        }
    }
}
