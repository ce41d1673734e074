/*
 * Media-scanner completion callback. It logs the scanned path and the resulting URI, then sends a
 * message with what = 98 through the handler of the activity reached via its StorageScanHost
 * owner.
 */
package com.tutk.kalay;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

class ExternalScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final StorageScanHost owner;

    ExternalScanListener(StorageScanHost owner) {
        this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.log("ExternalStorage", "Scanned " + path + ":");
        Logger.log("ExternalStorage", "-> uri=" + uri);
        Message msg = this.owner.activity.handler.obtainMessage();
        msg.what = 98;
        this.owner.activity.handler.sendMessage(msg);
    }
}
