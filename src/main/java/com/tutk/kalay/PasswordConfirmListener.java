/*
 * Reads the three fields and finds the long-pressed camera by uuid. It picks the message for the
 * first check that fails, and the dialog closes either way. A failure shows that message; if every
 * check passes, it sends setPassword and marks the activity as waiting. Both the activity's reply
 * handling and the 20 s LiveTimeoutTask depend on those flags.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.CamLine.Pro2.R;
import com.tutk.kalay.camera.CameraDevice;

/**
 * OK of the change-password dialog for the long-pressed camera: checks the input as the live
 * view's PasswordChangeListener does, then sends the change and waits up to 20 s for the reply.
 */
class PasswordConfirmListener implements View.OnClickListener {
    final NewMultiViewActivity activity;
    final EditText oldPwdInput;
    final EditText newPwdInput;
    final EditText confirmPwdInput;
    final AlertDialog dialog;

    PasswordConfirmListener(NewMultiViewActivity activity, EditText oldPwdInput, EditText newPwdInput,
                            EditText confirmPwdInput, AlertDialog dialog) {
        this.activity = activity;
        this.oldPwdInput = oldPwdInput;
        this.newPwdInput = newPwdInput;
        this.confirmPwdInput = confirmPwdInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String oldPwdValue = oldPwdInput.getText().toString();
        String newPwdValue = newPwdInput.getText().toString();
        String confirmPwdValue = confirmPwdInput.getText().toString();
        CameraDevice camera = null;
        DeviceInfo device = null;
        // Matched by uuid alone, ignoring case; devices and syncDeviceList are read at the same
        // index, so the two lists must stay in step.
        for (int i = 0; i < InitCamActivity.devices.size(); i++) {
            if (InitCamActivity.devices.get(i).getUuid().equalsIgnoreCase(activity.pressedUuid)) {
                camera = InitCamActivity.devices.get(i);
                device = InitCamActivity.syncDeviceList.get(i);
                break;
            }
        }
        // 0 means every check passed; otherwise this holds the string of the first failure, in
        // order: empty field, wrong old password, mismatch, unchanged, invalid new password.
        int tip = 0;
        if (oldPwdValue.length() == 0 || newPwdValue.length() == 0 || confirmPwdValue.length() == 0) {
            tip = R.string.tips_all_field_can_not_empty;
        } else if (!oldPwdValue.equalsIgnoreCase(device.viewPassword)) {
            tip = R.string.tips_old_password_is_wrong;
        } else if (!newPwdValue.equalsIgnoreCase(confirmPwdValue)) {
            tip = R.string.tips_new_passwords_do_not_match;
        } else if (oldPwdValue.equalsIgnoreCase(newPwdValue)) {
            tip = R.string.tips_old_password_is_sametonewpwd;
        } else if (!PermissionChecker.isValidPassword(newPwdValue)) {
            tip = R.string.txt_Change_Password;
        }
        // Dismissed before the outcome is known, so after a failed check the user has to reopen
        // the form and type everything again.
        dialog.dismiss();
        if (tip != 0) {
            MessageDialog messageDialog = new MessageDialog(activity, activity.getText(tip).toString(), activity.getText(R.string.ok).toString());
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            messageDialog.show();
            return;
        }
        // onDeviceDataUpdated handles the camera's reply while isLoading is set.
        camera.setPassword(oldPwdValue, newPwdValue);
        // The passwords are stored on the activity so that the reply handling can use them.
        activity.originalPassword = oldPwdValue;
        activity.newPassword = newPwdValue;
        activity.isChangingPassword = true;
        // LiveTimeoutTask checks isLoading: if it is still set after 20,000 ms, it clears both
        // flags, hides the loading layout and shows a timeout message.
        activity.isLoading = true;
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.uiHandler.postDelayed(activity.liveTimeoutTask, 20000);
    }
}
