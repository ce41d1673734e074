/*
 * Performs one RDT channel creation on the camera's current session and reports the outcome to the
 * camera's simple RDT listeners. With a session ID of zero or more it calls RDT_Create with the
 * session's timeout and IOTC channel, stores the returned value in the session and hands it to
 * each listener; otherwise each listener gets a connect error carrying the negative session ID.
 * Listeners are walked while holding the listener list's monitor, and null entries are skipped.
 */
package com.tutk.IOTC;

import android.util.Log;

import com.tutk.IOTC.camera.InterfaceCtrl;

class RdtCreateRunnable implements Runnable {
    final RdtSession session;

    RdtCreateRunnable(RdtSession rdtSession) {
        this.session = rdtSession;
    }

    @Override
    public void run() {
        if (this.session.camera.getSID() >= 0) {
            // The return value is stored and passed on without a check, so listeners receive even
            // a negative result as the channel ID.
            this.session.channelId = RDTAPIs.RDT_Create(this.session.camera.getSID(), this.session.createTimeout, this.session.iotcChannel);
            Log.e("RDTCtrl", "ConnectRDTRun --run--mChannelID:" + this.session.channelId);
            synchronized (this.session.camera.getSimpleRDTListeners()) {
                for (int i = 0; i < this.session.camera.getSimpleRDTListeners().size(); i++) {
                    InterfaceCtrl.SimpleIRegisterRDTListener listener = this.session.camera.getSimpleRDTListeners().get(i);
                    Log.i("RDTCtrl", "[ThreadRDTCreate]-listener = " + listener);
                    if (listener != null) {
                        listener.onCreateRDTResp(this.session.camera, this.session.channelId);
                    }
                }
            }
            return;
        }
        Log.e("RDTCtrl", "[ThreadRDTCreate]-mSID = " + this.session.camera.getSID());
        synchronized (this.session.camera.getSimpleRDTListeners()) {
            for (int i = 0; i < this.session.camera.getSimpleRDTListeners().size(); i++) {
                InterfaceCtrl.SimpleIRegisterRDTListener listener = this.session.camera.getSimpleRDTListeners().get(i);
                Log.i("RDTCtrl", "[ThreadRDTCreate]-listener = " + listener);
                if (listener != null) {
                    listener.onConnectIOTCError(this.session.camera, this.session.camera.getSID());
                }
            }
        }
    }
}
