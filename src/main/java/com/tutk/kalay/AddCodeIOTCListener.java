package com.tutk.kalay;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * The listener add_codeActivity registers on its probe camera. It hands channel states and IO
 * data to the activity, which turns them into handler messages.
 */
class AddCodeIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final add_codeActivity activity;

    AddCodeIOTCListener(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        activity.receiveChannelInfo(camera, avChannel, resultCode);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        activity.receiveIOCtrlData(camera, avChannel, type, data);
    }
}
