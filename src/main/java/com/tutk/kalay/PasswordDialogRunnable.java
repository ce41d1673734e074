/*
 * If the activity has not set skipPasswordCheck and the device's view password fails
 * PermissionChecker.isValidPassword, shows a password-change dialog that an outside touch cannot
 * close.
 */
package com.tutk.kalay;

import com.CamLine.Pro2.R;

class PasswordDialogRunnable implements Runnable {
	
	final ChannelViewActivity activity;

	PasswordDialogRunnable(ChannelViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if(!this.activity.skipPasswordCheck){
		if (!PermissionChecker.isValidPassword(this.activity.device.viewPassword)) {
			// The current password is stored as oldPassword first, and the activity becomes the
			// dialog's callback before it shows.
			this.activity.oldPassword = this.activity.device.viewPassword;
			PasswordInputDialog dialog = new PasswordInputDialog(this.activity, this.activity.getText(R.string.txt_modify_camera_password).toString(), this.activity.getText(R.string.ok).toString(), 1);
			dialog.setCanceledOnTouchOutside(false);
			PasswordInputDialog.setCallback(this.activity);
			dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
			dialog.show();
		}
		
		}
	}
}
