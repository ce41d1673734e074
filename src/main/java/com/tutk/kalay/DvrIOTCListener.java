/*
 * Takes the DVR camera's channel reports and turns each result code into the same connstus_* text
 * the camera list uses.
 */
package com.tutk.kalay;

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
        // Reports for other channels of the same DVR are dropped, so they cannot overwrite the
        // status of the channel on screen.
        if (avChannel != this.activity.selectedChannel) {
            return;
        }
        this.activity.connStatus = this.activity.getText(ConnectListener.statusTextId(resultCode)).toString();
    }
}
