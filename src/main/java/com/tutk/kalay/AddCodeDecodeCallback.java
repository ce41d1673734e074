package com.tutk.kalay;

import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.zxing.QrImageDecoder;

/**
 * A QR code read from an album image: its text is the uid to connect to.
 */
class AddCodeDecodeCallback implements QrImageDecoder.DecodeCallback {
    final add_codeActivity activity;

    AddCodeDecodeCallback(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDecodeSuccess(String text) {
        // A connection already running keeps its uid.
        if (activity.connecting) {
            return;
        }
        activity.uid = text.trim();
        AddDeviceConstants.uid = activity.uid;
        activity.startConnect();
    }

    @Override
    public void onDecodeFailed() {
        Toast.makeText(activity, R.string.qr_decode_failed, Toast.LENGTH_SHORT).show();
    }
}
