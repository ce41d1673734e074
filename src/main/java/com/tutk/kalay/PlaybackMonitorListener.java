/*
 * Keeps a reference to the playback activity but overrides nothing, so every monitor callback
 * keeps SimpleMonitorListener's behaviour.
 */
package com.tutk.kalay;

import com.tutk.IOTC.camera.InterfaceCtrl;

class PlaybackMonitorListener extends InterfaceCtrl.SimpleMonitorListener {
    final PlaybackNewActivity activity;

    PlaybackMonitorListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }
}
