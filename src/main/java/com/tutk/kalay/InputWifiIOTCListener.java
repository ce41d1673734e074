package com.tutk.kalay;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Watches the test connection. A camera that answers on channel 0 (state 2, or 5 for a password
 * other than the default) is on the network; the result is handed to the UI thread.
 */
class InputWifiIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener implements Runnable {
    final InputWifiPasswordActivity activity;

    InputWifiIOTCListener(InputWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (avChannel == 0 && (resultCode == 2 || resultCode == 5)) {
            camera.TK_unregisterIOTCListener(this);
            activity.uiHandler.post(this);
        }
    }

    @Override
    public void run() {
        activity.onCameraOnline();
    }
}
