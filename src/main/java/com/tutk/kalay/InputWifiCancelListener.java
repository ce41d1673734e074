/*
 * Handles Cancel in the Wi-Fi progress dialog: it stops the pending progress steps and the
 * sound-wave sender, then closes the dialog.
 */
package com.tutk.kalay;

import android.view.View;

class InputWifiCancelListener implements View.OnClickListener {
    final InputWifiPasswordActivity activity;

    InputWifiCancelListener(InputWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissProcessDialog();
    }
}
