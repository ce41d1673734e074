package com.tutk.kalay;

import android.content.DialogInterface;

/**
 * OK of the confirm dialog: sends the Wi-Fi settings.
 */
class InputWifiConfirmListener implements DialogInterface.OnClickListener {
    final InputWifiPasswordActivity activity;

    InputWifiConfirmListener(InputWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new WifiConnectCallback(activity).onConfirmed();
    }
}
