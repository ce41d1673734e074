/*
 * Runs when the DVR live view's watch timer fires. It detaches the monitor, stops the selected
 * channel's stream, and builds a yes/no dialog asking whether to keep watching, whose buttons
 * DvrTimeoutDialogListener handles. The dialog appears only when the connection status text equals
 * the connected string.
 */
package com.tutk.kalay;

import android.util.Log;

import com.CamLine.Pro2.R;

class DvrTimeoutRunnable implements Runnable {
    final DvrLiveViewNewActivity dvrActivity;

    DvrTimeoutRunnable(DvrLiveViewNewActivity dvrActivity) {
        this.dvrActivity = dvrActivity;
    }

    @Override
    public void run() {
        Logger.log(DvrLiveViewNewActivity.TAG, "==== delayRun30Min Run ====");
        final ConfirmDialog goOnViewDialog = new ConfirmDialog(
                this.dvrActivity,
                this.dvrActivity.getText(R.string.txtliveview).toString(),
                this.dvrActivity.getText(R.string.btnNo).toString(),
                this.dvrActivity.getText(R.string.btnYes).toString(),
                false);
        goOnViewDialog.setListener(new DvrTimeoutDialogListener(this, goOnViewDialog));
        // The stream is stopped before the status check, so it ends even when no dialog is shown.
        if (this.dvrActivity.camera != null) {
            if (this.dvrActivity.monitor != null) {
                this.dvrActivity.monitor.TK_deattachCamera();
            }
            this.dvrActivity.camera.TK_stopShow(this.dvrActivity.selectedChannel);
        }
        if (this.dvrActivity.getText(R.string.connstus_connected).toString().equals(this.dvrActivity.connStatus)) {
            goOnViewDialog.show();
        } else {
            Log.i(DvrLiveViewNewActivity.TAG, "---不在线，不提示超时观看---");
        }
    }
}
