package com.tutk.kalay;

import android.view.View;

/**
 * Handles the answer to the keep-watching dialog raised by DvrTimeoutRunnable. Cancel quits the
 * activity; continue restarts the video and the time count.
 */
class DvrTimeoutDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final DvrTimeoutRunnable owner;
    final ConfirmDialog dialog;

    DvrTimeoutDialogListener(DvrTimeoutRunnable owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
        this.owner.dvrActivity.quit(0);
    }

    @Override
    public void onContinue() {
        this.dialog.dismiss();
        DvrLiveViewNewActivity activity = this.owner.dvrActivity;
        if (activity.camera != null) {
            activity.runOnUiThread(new DvrStartShowTask(activity));
        }
        activity.handler.postDelayed(activity.delayRun30Min, 1800000L);
        activity.startElapsedTimer();
        // The cover hides the restart until the video is back.
        activity.overlayView.setVisibility(View.VISIBLE);
        activity.handler.postDelayed(new DvrHideOverlayRunnable(activity), 2000);
    }
}
