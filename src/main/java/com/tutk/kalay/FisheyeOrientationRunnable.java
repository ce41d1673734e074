/*
 * Puts the fisheye activity into sensor portrait orientation and sets the static
 * NewMultiViewActivity.isEventLaunch flag to true.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class FisheyeOrientationRunnable implements Runnable {
    final FisheyeLiveViewActivity activity;

    FisheyeOrientationRunnable(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        NewMultiViewActivity.isEventLaunch = true;
    }
}
