package com.tutk.kalay;

import android.app.AlertDialog;

import com.CamLine.Pro2.R;

class SetWiFiTimeoutTask implements Runnable {
    final SetWiFiActivity activity;

    SetWiFiTimeoutTask(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clears both flags and re-enables confirm so another attempt can start. 8 hides the
        // progress view.
        this.activity.isSetting = false;
        this.activity.progressView.setVisibility(8);
        this.activity.isWaiting = false;
        this.activity.confirmButton.setEnabled(true);
        AlertDialog dialog = new MessageDialog(this.activity, this.activity.getText(R.string.txtTimeout).toString(), this.activity.getText(R.string.ok).toString());
        // Touching outside does not close the message.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
