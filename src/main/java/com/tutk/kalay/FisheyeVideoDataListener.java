/*
 * Runs for each decoded frame. When the activity's takeSnapshot flag is set and the frame is from
 * selectedChannel, it saves the current bitmap to imagePath, passes that path to StorageScanHost
 * and posts a toast to the UI thread.
 */
package com.tutk.kalay;

import android.graphics.Bitmap;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Writes the snapshot the snapshot button asked for from the next frame of the shown channel.
 */
class FisheyeVideoDataListener extends InterfaceCtrl.SimpleIRegisterVideoDataListener {
    final FisheyeLiveViewActivity activity;

    FisheyeVideoDataListener(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveVideoFrame(Camera camera, int avChannel, Bitmap frame, long timeInMillis) {
        if (this.activity.takeSnapshot && avChannel == this.activity.selectedChannel) {
            // Cleared before saving, so each request writes at most one frame even when the save
            // fails.
            this.activity.takeSnapshot = false;
            if (camera.TK_setSnapshotByCurrentBitmap(avChannel, this.activity.imagePath, 0)) {
                new StorageScanHost(this.activity).scan(this.activity.imagePath);
                // Only a successful save reaches the scan and the toast; a failure shows nothing.
                this.activity.runOnUiThread(new FisheyeSnapshotRunnable(this.activity));
            }
        }
    }
}
