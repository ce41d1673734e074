/*
 * Timeout runnable for Wi-Fi setup. It returns SetWiFiActivity to an idle state and reports the
 * timeout in a MessageDialog with txtTimeout text and an OK label.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.CamLine.Pro2.R;

class SetWiFiTimeoutTask implements Runnable {
    final SetWiFiActivity activity;

    SetWiFiTimeoutTask(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clears both flags and re-enables confirm so another attempt can start.
        this.activity.isSetting = false;
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.isWaiting = false;
        this.activity.confirmButton.setEnabled(true);
        AlertDialog dialog = new MessageDialog(this.activity, this.activity.getText(R.string.txtTimeout).toString(), this.activity.getText(R.string.ok).toString());
        // Touches outside the dialog do not cancel it, so the notice stays until it is closed
        // through the dialog itself.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
