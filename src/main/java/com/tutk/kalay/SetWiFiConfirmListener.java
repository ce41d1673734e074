/*
 * Sends a tap on the confirm button to SetWiFiActivity.setWifi, which sends the chosen network.
 */
package com.tutk.kalay;

import android.view.View;

class SetWiFiConfirmListener implements View.OnClickListener {
    final SetWiFiActivity activity;

    SetWiFiConfirmListener(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setWifi();
    }
}
