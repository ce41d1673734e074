/*
 * Handles the Next button: it reads the typed Wi-Fi password and shows the confirmation dialog
 * before anything is sent.
 */
package com.tutk.kalay;

import android.view.View;

class InputWifiNextListener implements View.OnClickListener {
    final InputWifiPasswordActivity activity;

    InputWifiNextListener(InputWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmPassword();
    }
}
