/*
 * Finds the camera and its DeviceInfo by the dev_uid and dev_uuid extras, and registers
 * SecurityPasswordIOTCListener, which forwards replies to SecurityPasswordHandler. submitPassword
 * validates the three fields and sends the old and new passwords. waitingForResult,
 * timeoutRunnable and loadingView form the pending-request state, which the handler and
 * SecurityPasswordTimeoutRunnable both clear. onDestroy cancels the timeout and unregisters the
 * listener.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CameraDevice;

/**
 * Changes the camera's password. The new one is kept as the connection password once the camera
 * accepts it.
 */
public class SecurityPasswordActivity extends Activity {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    View loadingView;
    /**
     * Created while the activity is built on the main thread, so its messages run on the UI
     * thread.
     */
    Handler handler = new SecurityPasswordHandler(this);
    Runnable timeoutRunnable = new SecurityPasswordTimeoutRunnable(this);
    /**
     * True only while a change is pending; the handler ignores replies when it is false.
     */
    boolean waitingForResult = false;
    CameraDevice camera;
    DeviceInfo device;
    /**
     * Kept until the reply arrives, because the field could be edited meanwhile; it is stored only
     * on success.
     */
    String newPassword;
    private InterfaceCtrl.SimpleIRegisterIOTCListener iotcListener = new SecurityPasswordIOTCListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_password);
        String uuid = getIntent().getExtras().getString("dev_uuid");
        String uid = getIntent().getExtras().getString("dev_uid");
        // null when no camera matches; submitPassword then returns without sending.
        camera = InitCamActivity.findCamera(uid, uuid);
        if (camera != null) {
            camera.TK_registerIOTCListener(iotcListener);
        }
        device = InitCamActivity.findDevice(uid, uuid);
        oldPasswordInput = (EditText) findViewById(R.id.edt_old_password);
        newPasswordInput = (EditText) findViewById(R.id.edt_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.edt_confirm_password);
        loadingView = findViewById(R.id.loadingView);
        findViewById(R.id.btn_submit).setOnClickListener(new SecurityPasswordSubmitListener(this));
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout from touching views after the screen is gone.
        cancelTimeout();
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
        }
        super.onDestroy();
    }

    void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Checks the three fields as the live view's password dialog does, then sends the change.
     */
    void submitPassword() {
        String oldPassword = oldPasswordInput.getText().toString();
        String password = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // 0 means no error; otherwise it holds a string id. The checks run in this order, so only
        // the first problem is shown.
        int error = 0;
        if (oldPassword.length() == 0 || password.length() == 0 || confirmPassword.length() == 0) {
            error = R.string.tips_all_field_can_not_empty;
        } else if (!oldPassword.equalsIgnoreCase(device.viewPassword)) {
            error = R.string.tips_old_password_is_wrong;
        } else if (!password.equalsIgnoreCase(confirmPassword)) {
            error = R.string.tips_new_passwords_do_not_match;
        } else if (oldPassword.equalsIgnoreCase(password)) {
            error = R.string.tips_old_password_is_sametonewpwd;
        } else if (!PermissionChecker.isValidPassword(password)) {
            error = R.string.txt_Change_Password;
        }
        // A null camera clears the pending state without a toast.
        if (error != 0 || camera == null) {
            cancelTimeout();
            waitingForResult = false;
            loadingView.setVisibility(View.GONE);
            if (error != 0) {
                Toast.makeText(this, getText(error), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        newPassword = password;
        // The answer comes back as IOTYPE_USER_IPCAM_SETPASSWORD_RESP, through the IOTC listener,
        // to SecurityPasswordHandler.
        camera.setPassword(oldPassword, password);
    }
}
