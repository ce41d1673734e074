/*
 * Posted on the UI handler when a start is requested, and removed there when a START reply
 * arrives. If it runs first, it moves DELAY to PLAYING. In either state it re-enables the play
 * button and hides the progress bar.
 */
package com.tutk.kalay;

import android.view.View;

class PlaybackDelayRunnable implements Runnable {
    final PlaybackNewActivity activity;

    PlaybackDelayRunnable(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Ends the DELAY state 5 s after a start request.
        if (PlaybackNewActivity.playState == PlaybackNewActivity.DELAY) {
            PlaybackNewActivity.playState = PlaybackNewActivity.PLAYING;
        }
        activity.playPauseBtn.setEnabled(true);
        activity.progressBar.setVisibility(View.GONE);
    }
}
