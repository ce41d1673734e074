package com.tutk.kalay;

import android.media.MediaScannerConnection;

/**
 * Adds a file the fisheye live view wrote to external storage (a snapshot) to the media store.
 * When the scan is done, ExternalScanListener sends what 98 to the activity's handler.
 */
class StorageScanHost {
    final FisheyeLiveViewActivity activity;

    StorageScanHost(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    void scan(String path) {
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, new ExternalScanListener(this));
    }
}
