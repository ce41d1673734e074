/*
 * Acts on the long-press menu by item index, using the camera and record that LongPressTask
 * matched for the pressed row. Any index other than 0, 1 or 2 does nothing.
 */
package com.tutk.kalay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.CamLine.Pro2.R;
import com.tutk.kalay.camera.CameraDevice;

/**
 * The long-press menu's items: 0 edit, 1 change password, 2 delete (after a confirmation).
 */
class LongPressMenuListener implements DialogInterface.OnClickListener {
    final NewMultiViewActivity activity;
    final CameraDevice camera;
    final DeviceInfo device;

    LongPressMenuListener(NewMultiViewActivity activity, CameraDevice camera, DeviceInfo device) {
        this.activity = activity;
        this.camera = camera;
        this.device = device;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The edit screen receives the device's uid, uuid, nickname, connection status, view
        // account, view password and channel as extras.
        if (which == 0) {
            // Request code 2, the result NewMultiViewActivity.onActivityResult waits for.
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", device.uid);
            bundle.putString("dev_uuid", device.uuid);
            bundle.putString("dev_nickname", device.nickname);
            bundle.putString("conn_status", device.connectionStatus);
            bundle.putString("view_acc", device.viewAccount);
            bundle.putString("view_pwd", device.viewPassword);
            bundle.putInt("camera_channel", device.channelIndex);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, EditDeviceActivity.class);
            activity.startActivityForResult(intent, 2);
        } else if (which == 1) {
            // Opens the device list's own change-password form; the argument 0 is the type passed
            // on.
            activity.onSecurityCodeClick(0);
        } else if (which == 2) {
            // Removal waits for confirmation: the confirm dialog reports through a static
            // callback, so RemoveCameraCallback is stored before the dialog is shown, carrying the
            // camera and record to remove.
            OkCancelDialog confirmDialog = new OkCancelDialog(activity, activity.getText(R.string.tips_remove_camera).toString());
            OkCancelDialog.setCallback(new RemoveCameraCallback(activity, camera, device));
            confirmDialog.show();
        }
    }
}
