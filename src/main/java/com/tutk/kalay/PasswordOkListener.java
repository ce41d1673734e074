/*
 * Handles the OK button of the fisheye live view's password prompt. An empty entry opens a message
 * box and leaves the prompt open. Otherwise the password is written to the in-memory device and to
 * the local database, a reconnect runs, and the prompt closes.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.CamLine.Pro2.R;

/**
 * OK of the wrong-password prompt: stores the entered password and reconnects with it.
 */
class PasswordOkListener implements View.OnClickListener {
    final FisheyeClickListener owner;
    final EditText passwordEditText;
    final AlertDialog dialog;

    PasswordOkListener(FisheyeClickListener owner, EditText password, AlertDialog dialog) {
        this.owner = owner;
        this.passwordEditText = password;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FisheyeLiveViewActivity activity = this.owner.activity;
        String password = this.passwordEditText.getText().toString();
        // Returning here saves nothing and keeps the prompt on screen, so the user can type again.
        if (password.length() == 0) {
            MessageDialog msgDialog = new MessageDialog(activity, activity.getText(R.string.tips_all_field_can_not_empty).toString(), activity.getText(R.string.ok).toString());
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.show();
            return;
        }
        activity.device.viewPassword = password;
        new DatabaseManager(activity).updateDeviceLocalPassword(activity.device.uid, password);
        // run() is called directly, not started on a thread, so the reconnect runs inside this
        // click before the prompt is dismissed.
        new ReconnectRunnable(this.owner).run();
        this.dialog.dismiss();
    }
}
