/*
 * Holds the camera and its DeviceInfo from the long-press menu until the confirm dialog answers.
 * onConfirm passes both to removeCamera; cancel does nothing, so the camera stays.
 */
package com.tutk.kalay;

import com.tutk.kalay.camera.CameraDevice;

/**
 * The delete confirmation of the long-press menu: OK removes the camera.
 */
class RemoveCameraCallback implements OkCancelDialog.ConfirmCallback {
    final NewMultiViewActivity activity;
    final CameraDevice camera;
    final DeviceInfo device;

    RemoveCameraCallback(NewMultiViewActivity activity, CameraDevice camera, DeviceInfo device) {
        this.activity = activity;
        this.camera = camera;
        this.device = device;
    }

    public void onConfirm() {
        activity.removeCamera(camera, device);
    }

    public void cancel() {
    }
}
