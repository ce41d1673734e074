/*
 * Holds the activity reference and overrides nothing, so every monitor callback keeps the base
 * class behaviour.
 */
package com.tutk.kalay;

import com.tutk.IOTC.camera.InterfaceCtrl;

class ImageSettingMonitorListener extends InterfaceCtrl.SimpleMonitorListener {
    final ImageSettingActivity activity;

    ImageSettingMonitorListener(ImageSettingActivity activity) {
        this.activity = activity;
    }
}
