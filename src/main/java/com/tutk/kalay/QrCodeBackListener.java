package com.tutk.kalay;

import android.view.View;

/**
 * Back button handler. All navigation is delegated to the activity's goBack.
 */
class QrCodeBackListener implements View.OnClickListener {
    final qr_codeActivity activity;

    QrCodeBackListener(qr_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View caller) {
        activity.goBack();
    }
}
