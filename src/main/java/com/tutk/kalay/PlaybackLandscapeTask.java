/*
 * Runnable that requests landscape orientation for PlaybackNewActivity.
 * PlaybackOrientationClickListener creates one per click and runs it on the UI thread, and the
 * activity is reached through that listener's field.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class PlaybackLandscapeTask implements Runnable {
    final PlaybackOrientationClickListener owner;

    PlaybackLandscapeTask(PlaybackOrientationClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        // The check avoids re-requesting landscape when it is already set.
        if (this.owner.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
