package com.tutk.kalay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.sinvoice.SinVoiceSender;
import com.tutk.kalay.camera.CameraDevice;

/**
 * Sends the phone's Wi-Fi SSID and password to the camera as a sound wave, then waits with a
 * progress dialog. configType ("cofigtype") 110: a test connection to the scanned uid at step 45
 * ends the wait, else the timeout panel shows at 60. configType 0: after 90 steps the LAN search
 * follows (addtype 4).
 */
public class InputWifiPasswordActivity extends Activity {

    int configType;
    int currentStep;
    ProgressBar progressBar;
    TextView leftText, rightText, processText;
    View cancelButton;
    Dialog processDialog, confirmDialog;
    Handler uiHandler = new Handler();
    Runnable dialogRunnable = new InputWifiProgressTask(this);
    String ssid, password;
    int authMode;
    SharedPreferences wifiPrefs;
    boolean voiceRunning;
    SinVoiceSender voiceSender = new SinVoiceSender();
    CameraDevice camera;

    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_wifi_password_activity);
        configType = getIntent().getIntExtra("cofigtype", 0);
        wifiPrefs = getSharedPreferences("WifiPassword", Context.MODE_PRIVATE);
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ssid = wifi.getConnectionInfo().getSSID().replace("\"", "");
        ((TextView) findViewById(R.id.tv_ssid)).setText(ssid);
        passwordEdit = (EditText) findViewById(R.id.et_wifi_pwd);
        passwordEdit.setText(wifiPrefs.getString(ssid, ""));
        findViewById(R.id.btn_next).setOnClickListener(new InputWifiNextListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new CloseActivityClickListener(this));
        findViewById(R.id.tv_help).setOnClickListener(new WifiHelpClickListener(this));

        confirmDialog = new AlertDialog.Builder(this).setMessage(R.string.add_wifi_confirm)
                .setPositiveButton(R.string.ok, new InputWifiConfirmListener(this))
                .setNegativeButton(R.string.btnNo, null).create();
        processDialog = new Dialog(this);
        processDialog.setContentView(R.layout.wifi_process_dialog);
        processDialog.setCancelable(false);
        progressBar = (ProgressBar) processDialog.findViewById(R.id.pb_process);
        leftText = (TextView) processDialog.findViewById(R.id.tv_left);
        rightText = (TextView) processDialog.findViewById(R.id.tv_right);
        processText = (TextView) processDialog.findViewById(R.id.tv_process);
        cancelButton = processDialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new InputWifiCancelListener(this));
    }

    /**
     * Next: asks before sending the entered password.
     */
    final void confirmPassword() {
        password = passwordEdit.getText().toString();
        confirmDialog.show();
    }

    /**
     * Starts (or restarts) the wait from step 0. The text and the cancel button stay as set.
     */
    final void showProcessDialog() {
        processDialog.show();
        currentStep = 0;
        uiHandler.removeCallbacks(dialogRunnable);
        uiHandler.postDelayed(dialogRunnable, 1000);
    }

    final void dismissProcessDialog() {
        uiHandler.removeCallbacks(dialogRunnable);
        voiceSender.stopSinVoice();
        voiceRunning = false;
        if (processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    /**
     * Tries the camera the Wi-Fi was sent to, with the default account, on channel 0.
     */
    final void startTestConnect() {
        camera = new CameraDevice("", AddDeviceConstants.uid, "admin", "admin");
        camera.TK_registerIOTCListener(new InputWifiIOTCListener(this));
        camera.TK_connect(AddDeviceConstants.uid, "admin", "admin");
        camera.TK_start(0);
    }

    /**
     * The camera answered on the network: AddDeviceActivity follows (addtype 12).
     */
    final void onCameraOnline() {
        dismissProcessDialog();
        camera.TK_disconnect();
        Intent intent = new Intent();
        intent.putExtra("addtype", 12);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (camera != null) {
            camera.TK_disconnect();
        }
        super.onDestroy();
    }
}
