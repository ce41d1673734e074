/*
 * Runs on the UI thread for the replies SecurityPasswordIOTCListener forwards. A set-password
 * reply that arrives while a submit is pending cancels the timeout and hides the spinner. On
 * success the new password is stored and the screen closes; any other status shows a failure toast
 * and leaves the screen open for another try.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

class SecurityPasswordHandler extends Handler {
    final SecurityPasswordActivity activity;

    SecurityPasswordHandler(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the reply to a pending submit counts; status 0 means the camera took the password.
        if (msg.what != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP || !activity.waitingForResult) {
            return;
        }
        activity.cancelTimeout();
        activity.waitingForResult = false;
        activity.loadingView.setVisibility(View.GONE);
        if (AVIOCTRLDEFs.getInt(msg.getData().getByteArray("data"), 0) == 0) {
            // Stored in memory and in the local database, so later connections use the new
            // password.
            activity.device.viewPassword = activity.newPassword;
            new DatabaseManager(activity).updateDeviceLocalPassword(activity.device.uid, activity.newPassword);
            Toast.makeText(activity, activity.getText(R.string.txt_Change_Password_Success), Toast.LENGTH_SHORT).show();
            // RESULT_OK tells the calling screen that the password changed.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
