/*
 * Runs when the fisheye live view's watch timer expires. It stops the selected channel's stream
 * and always shows the keep-watching dialog, with no connection check.
 */
package com.tutk.kalay;

import com.CamLine.Pro2.R;

class FisheyeTimeoutRunnable implements Runnable {
    final FisheyeLiveViewActivity fisheyeActivity;

    FisheyeTimeoutRunnable(FisheyeLiveViewActivity fisheyeActivity) {
        this.fisheyeActivity = fisheyeActivity;
    }

    @Override
    public void run() {
        Logger.log("FisheyeLiveViewActivity", "==== delayRun30Min Run ====");
        final ConfirmDialog goOnViewDialog = new ConfirmDialog(
                this.fisheyeActivity,
                this.fisheyeActivity.getText(R.string.txtliveview).toString(),
                this.fisheyeActivity.getText(R.string.btnNo).toString(),
                this.fisheyeActivity.getText(R.string.btnYes).toString(),
                false);
        // The listener gets this runnable so that its continue path can reach the activity's
        // handler and timeout runnable to schedule the next check.
        goOnViewDialog.setListener(new FisheyeTimeoutDialogListener(this, goOnViewDialog));
        if (this.fisheyeActivity.camera != null) {
            this.fisheyeActivity.camera.TK_stopShow(this.fisheyeActivity.selectedChannel);
        }
        goOnViewDialog.show();
    }
}
