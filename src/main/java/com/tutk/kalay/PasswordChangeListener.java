/*
 * Handles the confirm button of the live view's change-password dialog. It shows the loading view
 * and restarts the activity's timeout, then checks the three inputs in a fixed order. The first
 * failed check cancels the timeout, hides the loading view, closes the dialog and shows a
 * PasswordInputDialog with the matching message. The change is sent only when every check passes
 * and a camera is present; the new password and a changing flag are then recorded on the activity.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.CamLine.Pro2.R;
import com.tutk.kalay.util.TaskExecutor;

class PasswordChangeListener implements View.OnClickListener {
    final LiveViewNewActivity activity;
    final EditText oldPwdInput;
    final EditText newPwdInput;
    final EditText confirmPwdInput;
    final AlertDialog dialog;

    PasswordChangeListener(LiveViewNewActivity activity, EditText oldPwdInput,
                           EditText newPwdInput, EditText confirmPwdInput, AlertDialog dialog) {
        this.activity = activity;
        this.oldPwdInput = oldPwdInput;
        this.newPwdInput = newPwdInput;
        this.confirmPwdInput = confirmPwdInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The loading view and the timeout are set up before any check, so each rejection branch
        // below has to undo both before it returns.
        activity.loadingView.setVisibility(View.VISIBLE);
        // Cancelling first keeps a single pending timeout when the button is pressed more than
        // once.
        activity.cancelTimeoutTask();
        activity.timeoutTask = TaskExecutor.schedule(activity.timeoutRunnable, 20_000L);
        String oldPwdValue = oldPwdInput.getText().toString();
        String newPwdValue = newPwdInput.getText().toString();
        String confirmPwdValue = confirmPwdInput.getText().toString();
        Logger.log("LiveViewNewActivity", "==== CheckPw easy password ====");
        // Checked first, so the comparisons below never see an empty field.
        if (oldPwdValue.length() == 0 || newPwdValue.length() == 0 || confirmPwdValue.length() == 0) {
            activity.cancelTimeoutTask();
            activity.loadingView.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog popupDialog = new PasswordInputDialog(activity, activity.getText(R.string.tips_all_field_can_not_empty).toString(), activity.getText(R.string.ok).toString());
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            popupDialog.show();
            return;
        }
        // The comparisons with the old password ignore case; the new one must match its
        // confirmation exactly.
        if (!oldPwdValue.equalsIgnoreCase(activity.devicePassword)) {
            activity.cancelTimeoutTask();
            activity.loadingView.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog popupDialog = new PasswordInputDialog(activity, activity.getText(R.string.tips_old_password_is_wrong).toString(), activity.getText(R.string.ok).toString());
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            popupDialog.show();
            return;
        }
        if (!newPwdValue.equals(confirmPwdValue)) {
            activity.cancelTimeoutTask();
            activity.loadingView.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog popupDialog = new PasswordInputDialog(activity, activity.getText(R.string.tips_new_passwords_do_not_match).toString(), activity.getText(R.string.ok).toString());
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            popupDialog.show();
            return;
        }
        // The new password already equals its confirmation here, so this rejects a new password
        // that differs from the old one only in case, for example old "abcd" and new "ABCD".
        if (oldPwdValue.equalsIgnoreCase(confirmPwdValue)) {
            activity.cancelTimeoutTask();
            activity.loadingView.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog popupDialog = new PasswordInputDialog(activity, activity.getText(R.string.tips_old_password_is_sametonewpwd).toString(), activity.getText(R.string.ok).toString());
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            popupDialog.show();
            return;
        }
        // The new password must be 8 to 20 characters long, both limits inclusive, and be accepted
        // by PermissionChecker.isValidPassword.
        if (newPwdValue.length() < 8 || newPwdValue.length() > 20 || !PermissionChecker.isValidPassword(newPwdValue)) {
            activity.cancelTimeoutTask();
            activity.loadingView.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog popupDialog = new PasswordInputDialog(activity, activity.getText(R.string.txt_Change_Password).toString(), activity.getText(R.string.ok).toString());
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            popupDialog.show();
            return;
        }
        // Without a camera nothing is sent, and the loading view and the timeout stay as they were
        // set above.
        if (activity.camera != null) {
            activity.camera.setPassword(oldPwdValue, newPwdValue);
            activity.newPassword = newPwdValue;
            activity.passwordChanging = true;
            Logger.log("LiveViewNewActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_REQ ====");
        }
        // Reached after a send, or with no camera; in both cases the input dialog is closed.
        dialog.dismiss();
    }
}
