/*
 * Moves IO-control replies from the image-setting camera onto ImageSettingActivity's handler. The
 * payload goes under "data", and the IO type becomes the message's what, which the handler
 * dispatches on.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

class ImageSettingIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final ImageSettingActivity activity;

    ImageSettingIOTCListener(ImageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int ch, int type, byte[] data) {
        // The check compares references, so replies from any other camera are dropped.
        if (camera != activity.camera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = activity.handler.obtainMessage();
        msg.what = type;
        msg.setData(bundle);
        activity.handler.sendMessage(msg);
    }
}
