/*
 * Carries a password-change reply from ConnectListener to the UI thread. ConnectListener posts it
 * with runOnUiThread, and run passes the camera, its DeviceInfo and the raw reply bytes to
 * InitCamActivity.onDeviceDataUpdated. The DeviceInfo is null when no saved entry has the camera's
 * uuid.
 */
package com.tutk.kalay;

import com.tutk.kalay.camera.CameraDevice;

class DeviceDataRunnable implements Runnable {
    final InitCamActivity activity;
    final CameraDevice camera;
    final DeviceInfo device;
    final byte[] data;

    DeviceDataRunnable(InitCamActivity activity, CameraDevice camera, DeviceInfo device, byte[] data) {
        this.activity = activity;
        this.camera = camera;
        this.device = device;
        this.data = data;
    }

    @Override
    public void run() {
        this.activity.onDeviceDataUpdated(this.camera, this.device, this.data);
    }
}
