/*
 * Confirm handler that starts Wi-Fi setup. After dismissing the dialog, it loads ssid and password
 * into voiceSender, calls startSinVoice and sets voiceRunning. It then saves the password in
 * wifiPrefs keyed by ssid and shows the progress dialog.
 */
package com.tutk.kalay;

import android.content.SharedPreferences;
import android.util.Log;

class WifiConnectCallback implements DialogHelper.ConfirmListener {
    final InputWifiPasswordActivity activity;

    WifiConnectCallback(InputWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed() {
        this.activity.confirmDialog.dismiss();
        Log.i("tag", "Start Connection ssid:" + this.activity.ssid + " Password:" + "******" + " mode:" + this.activity.authMode);
        this.activity.voiceSender.setValue(this.activity.ssid, this.activity.password);
        this.activity.voiceSender.startSinVoice();
        this.activity.voiceRunning = true;
        SharedPreferences.Editor editor = this.activity.wifiPrefs.edit();
        editor.putString(this.activity.ssid, this.activity.password);
        // commit writes synchronously; saving again for the same ssid overwrites the earlier
        // password.
        editor.commit();
        this.activity.showProcessDialog();
    }
}
