/*
 * Puts the live view into sensor portrait, where the sensor picks normal or upside-down portrait,
 * and sets the static isEventLaunch flag on NewMultiViewActivity.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class LiveViewOrientationRunnable implements Runnable {
    final LiveViewNewActivity liveView;

    LiveViewOrientationRunnable(LiveViewNewActivity liveView) {
        this.liveView = liveView;
    }

    @Override
    public void run() {
        // The launch flag is set after the request.
        this.liveView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        NewMultiViewActivity.isEventLaunch = true;
    }
}
