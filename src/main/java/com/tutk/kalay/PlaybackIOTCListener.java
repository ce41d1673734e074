/*
 * Feeds PlaybackUiMessageListener. The payload is put in the message's Bundle under the key
 * "data", which that listener reads back before decoding command and result; replies from other
 * cameras are dropped.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

class PlaybackIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final PlaybackNewActivity activity;

    PlaybackIOTCListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int ch, int type, byte[] data) {
        // Hands every reply of this camera to the UI thread, the type as what.
        if (camera != activity.camera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = activity.uiHandler.obtainMessage();
        msg.what = type;
        msg.setData(bundle);
        activity.uiHandler.sendMessage(msg);
    }
}
