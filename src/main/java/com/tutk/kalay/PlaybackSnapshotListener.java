/*
 * Camera listener for the playback screen that ignores the snapshot-complete callback and keeps
 * the other default callbacks.
 */
package com.tutk.kalay;

import com.tutk.IOTC.camera.InterfaceCtrl;

class PlaybackSnapshotListener extends InterfaceCtrl.SimpleCameraListener {
    final PlaybackNewActivity playback;

    PlaybackSnapshotListener(PlaybackNewActivity playback) {
        this.playback = playback;
    }

    @Override
    public void OnSnapshotComplete() {
    }
}
