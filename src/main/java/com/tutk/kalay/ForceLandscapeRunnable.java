/*
 * Requests fixed landscape on the activity held by its PlaybackOrientationClickListener; as a
 * runnable, it can be posted to run later.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class ForceLandscapeRunnable implements Runnable {
    final PlaybackOrientationClickListener owner;

    ForceLandscapeRunnable(PlaybackOrientationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The check skips a request when landscape is already requested.
        if (this.owner.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
