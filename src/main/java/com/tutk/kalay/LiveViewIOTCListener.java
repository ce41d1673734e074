package com.tutk.kalay;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Live view's camera reports: hands the reply to a password change to the UI thread.
 */
class LiveViewIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final LiveViewNewActivity activity;

    LiveViewIOTCListener(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP) {
            this.activity.runOnUiThread(new LiveViewPasswordReply(this.activity, data));
        }
    }
}
