/*
 * Handles the fisheye view's keep-watching dialog: cancel quits the view, and continue restarts
 * the stream and rearms the timeout.
 */
package com.tutk.kalay;

class FisheyeTimeoutDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final FisheyeTimeoutRunnable owner;
    final ConfirmDialog dialog;

    FisheyeTimeoutDialogListener(FisheyeTimeoutRunnable owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
        this.owner.fisheyeActivity.quit(0);
    }

    @Override
    public void onContinue() {
        this.dialog.dismiss();
        if (this.owner.fisheyeActivity.camera != null) {
            // The restart is posted to the UI thread through ShowTimeoutRunnable and runs only
            // when a camera exists; the timer is rearmed either way.
            this.owner.fisheyeActivity.runOnUiThread(new ShowTimeoutRunnable(this));
        }
        // ask again after another 30 minutes
        this.owner.fisheyeActivity.handler.postDelayed(this.owner.fisheyeActivity.watchTimeoutRunnable, 1800000L);
    }
}
