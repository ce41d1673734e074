package com.tutk.kalay;

import com.tutk.zxing.ViewfinderView;

/**
 * A QR code read from the camera preview: its text is the uid to connect to.
 */
class AddCodeScanListener implements ViewfinderView.OnCompletionScanListener {
    final add_codeActivity activity;

    AddCodeScanListener(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletionScan(String text) {
        // A connection already running keeps its uid.
        if (activity.connecting) {
            return;
        }
        activity.uid = text.trim();
        AddDeviceConstants.uid = activity.uid;
        activity.startConnect();
    }
}
