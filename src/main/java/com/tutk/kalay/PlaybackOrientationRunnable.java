/*
 * Posted work that sets PlaybackNewActivity to sensor portrait, so the screen follows the device
 * between upright and upside-down portrait but never turns to landscape.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class PlaybackOrientationRunnable implements Runnable {
    final PlaybackNewActivity playback;

    PlaybackOrientationRunnable(PlaybackNewActivity playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        this.playback.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
