/*
 * Back button on the Wi-Fi setup screen: a click finishes SetWiFiActivity and does nothing else.
 */
package com.tutk.kalay;

import android.view.View;

class SetWiFiBackListener implements View.OnClickListener {
    final SetWiFiActivity activity;

    SetWiFiBackListener(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
