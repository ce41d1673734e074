/*
 * Click listener that switches the playback screen to landscape by running a new
 * PlaybackLandscapeTask through runOnUiThread.
 */
package com.tutk.kalay;

import android.view.View;

class PlaybackOrientationClickListener implements View.OnClickListener {
    final PlaybackNewActivity activity;

    PlaybackOrientationClickListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.runOnUiThread(new PlaybackLandscapeTask(this));
    }
}
