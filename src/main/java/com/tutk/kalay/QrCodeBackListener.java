/*
 * Back-button click handler that calls the QR screen's goBack, which ends any connection attempt
 * in progress.
 */
package com.tutk.kalay;

import android.view.View;

class QrCodeBackListener implements View.OnClickListener {
    final add_codeActivity activity;

    QrCodeBackListener(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View caller) {
        activity.goBack();
    }
}
