/*
 * Cancel of the device list's change-password dialog: closes it without sending anything or
 * changing the loading state.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class PasswordCancelListener implements View.OnClickListener {
    final NewMultiViewActivity activity;
    final AlertDialog dialog;

    PasswordCancelListener(NewMultiViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
