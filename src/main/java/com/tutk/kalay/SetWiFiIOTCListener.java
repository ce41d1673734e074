package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Hands the camera's Wi-Fi replies from the camera thread to SetWiFiActivity on the UI thread
 * (it is also the callback of the activity's handler).
 */
class SetWiFiIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener implements Handler.Callback {
    final SetWiFiActivity activity;

    SetWiFiIOTCListener(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        activity.handler.obtainMessage(type, data).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP) {
            activity.onWifiList((byte[]) msg.obj);
        } else if (msg.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_RESP) {
            activity.onWifiSet((byte[]) msg.obj);
        }
        return true;
    }
}
