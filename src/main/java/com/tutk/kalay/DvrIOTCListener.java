package com.tutk.kalay;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * DVR view's camera reports: keeps connStatus, which the keep-watching prompt checks.
 */
class DvrIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final DvrLiveViewNewActivity activity;

    DvrIOTCListener(DvrLiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (avChannel != this.activity.selectedChannel) {
            return;
        }
        int id;
        if (resultCode == 1 || resultCode == 3) {
            id = R.string.connstus_connecting;
        } else if (resultCode == 2) {
            id = R.string.connstus_connected;
        } else if (resultCode == 5) {
            id = R.string.connstus_wrong_password;
        } else {
            id = R.string.connstus_disconnect;
        }
        this.activity.connStatus = this.activity.getText(id).toString();
    }
}
