package com.tutk.IOTC;

/**
 * Opens the camera's IOTC session by UID. Reports session state 1 first, then 2 (open) or 6.
 */
class ThreadConnect extends Thread {
    final Camera camera;
    final String uid;

    ThreadConnect(Camera camera, String uid) {
        this.camera = camera;
        this.uid = uid;
    }

    @Override
    public void run() {
        camera.reportSessionInfo(1);
        int sid = IOTCAPIs.IOTC_Connect_ByUID(uid);
        camera.connectDone(this, sid);
    }
}
