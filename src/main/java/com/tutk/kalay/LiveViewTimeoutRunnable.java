/*
 * Runs from the live view's UI-thread handler 30 minutes after the stream starts. It builds a
 * No/Yes dialog whose answer goes to WatchTimeoutCallback, stops the video, and then shows the
 * dialog.
 */
package com.tutk.kalay;

import com.CamLine.Pro2.R;

/**
 * Live view's 30-minute timer: stops the stream and asks whether to keep watching.
 */
class LiveViewTimeoutRunnable implements Runnable {
    final LiveViewNewActivity activity;

    LiveViewTimeoutRunnable(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.log("LiveViewNewActivity", "==== delayRun30Min Run ====");
        ConfirmDialog goOnViewDialog = new ConfirmDialog(
                this.activity,
                this.activity.getText(R.string.txtliveview).toString(),
                this.activity.getText(R.string.btnNo).toString(),
                this.activity.getText(R.string.btnYes).toString(),
                false);
        goOnViewDialog.setListener(new WatchTimeoutCallback(this, goOnViewDialog));
        // Without a camera the dialog still appears; only the detach and stream stop are skipped.
        if (this.activity.camera != null) {
            this.activity.monitor.TK_deattachCamera();
            this.activity.camera.TK_stopShow(this.activity.selectedChannel);
        }
        goOnViewDialog.show();
    }
}
