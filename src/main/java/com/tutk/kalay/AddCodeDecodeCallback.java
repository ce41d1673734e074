package com.tutk.kalay;

import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.zxing.QrImageDecoder;

/**
 * A QR code read from an album image: its text is taken as a preview scan's is.
 */
class AddCodeDecodeCallback extends AddCodeScanListener implements QrImageDecoder.DecodeCallback {

    AddCodeDecodeCallback(add_codeActivity activity) {
        super(activity);
    }

    @Override
    public void onDecodeSuccess(String text) {
        onCompletionScan(text);
    }

    @Override
    public void onDecodeFailed() {
        Toast.makeText(activity, R.string.qr_decode_failed, Toast.LENGTH_SHORT).show();
    }
}
