/*
 * Works for one NewMultiViewActivity. A push intent goes straight to handlePushIntent. A delete
 * walks InitCamActivity.devices for a uid and uuid match and removes that camera together with the
 * syncDeviceList entry at the same index.
 */
package com.tutk.kalay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tutk.kalay.camera.CameraDevice;

/**
 * "pushReceiver" (a doorbell push while the app is in front) opens the call screen;
 * "deleteReceiver" removes the camera named by dev_uid and dev_uuid.
 */
class PushReceiver extends BroadcastReceiver {
    final NewMultiViewActivity activity;

    PushReceiver(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if ("pushReceiver".equals(intent.getAction())) {
            activity.handlePushIntent(intent);
        } else if ("deleteReceiver".equals(intent.getAction())) {
            String uid = intent.getStringExtra("dev_uid");
            String uuid = intent.getStringExtra("dev_uuid");
            // devices and syncDeviceList are read by one index, so they must keep the same order
            // and length.
            for (int i = 0; i < InitCamActivity.devices.size(); i++) {
                CameraDevice camera = InitCamActivity.devices.get(i);
                // Case is ignored on both ids, and a missing extra matches nothing, because
                // equalsIgnoreCase(null) is false.
                if (camera.getUid().equalsIgnoreCase(uid) && camera.getUuid().equalsIgnoreCase(uuid)) {
                    activity.removeCamera(camera, InitCamActivity.syncDeviceList.get(i));
                    // Only the first match is removed.
                    break;
                }
            }
        }
    }
}
