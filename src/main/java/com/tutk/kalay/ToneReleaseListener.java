/*
 * Frees a one-shot tone player as soon as its playback ends.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;

class ToneReleaseListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
    }
}
