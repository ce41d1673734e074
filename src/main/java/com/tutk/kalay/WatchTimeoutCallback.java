/*
 * Handles the two buttons of the live-view watch-timeout ConfirmDialog. Cancel dismisses it and
 * calls exitLiveView(0). Continue dismisses it, restarts the show on the UI thread when a camera
 * exists, refreshes the view and re-arms watchTimeoutRunnable 1,800,000 ms (30 minutes) ahead.
 */
package com.tutk.kalay;

import android.util.Log;

class WatchTimeoutCallback implements ConfirmDialog.ConfirmDialogListener {
    final LiveViewTimeoutRunnable owner;
    final ConfirmDialog dialog;

    WatchTimeoutCallback(LiveViewTimeoutRunnable owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
        this.owner.activity.exitLiveView(0);
    }

    @Override
    public void onContinue() {
        this.dialog.dismiss();
        if (this.owner.activity.camera != null) {
            this.owner.activity.runOnUiThread(new LiveViewStartTask(this));
        }
        this.owner.activity.refreshLiveView();
        this.owner.activity.handler.postDelayed(this.owner.activity.watchTimeoutRunnable, 1800000);
        Log.i("LiveViewNewActivity","--设置观看超时-3--");
    }
}
