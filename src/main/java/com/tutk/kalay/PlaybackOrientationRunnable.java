package com.tutk.kalay;

class PlaybackOrientationRunnable implements Runnable {
    final PlaybackNewActivity playback;

    PlaybackOrientationRunnable(PlaybackNewActivity playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        // 7 is the platform's sensor-portrait orientation.
        this.playback.setRequestedOrientation(7);
    }
}
