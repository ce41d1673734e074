/*
 * Closes the message dialog, drops the camera's current connection and has NewMultiViewActivity
 * connect it again from the stored DeviceInfo.
 */
package com.tutk.kalay;

import android.view.View;

import com.CamLine.Pro2.R;
import com.tutk.kalay.camera.CameraDevice;

/**
 * OK of the "password changed" message: reconnects the camera with its new password.
 */
class ConfirmClickListener implements View.OnClickListener {
    final NewMultiViewActivity activity;
    final MessageDialog dialog;
    final CameraDevice camera;
    final DeviceInfo device;

    ConfirmClickListener(NewMultiViewActivity activity, MessageDialog dialog, CameraDevice camera, DeviceInfo device) {
        this.activity = activity;
        this.dialog = dialog;
        this.camera = camera;
        this.device = device;
    }

    public void onClick(View v) {
        dialog.dismiss();
        camera.TK_disconnect();
        // The status text changes to connecting before connectDevice runs. The snapshot callback
        // with channel 0 and a null bitmap then lets the row redraw with that text.
        device.connectionStatus = activity.getString(R.string.connstus_connecting);
        activity.connectDevice(camera, device);
        camera.snapshotListener.onSnapshot(0, null);
    }
}
