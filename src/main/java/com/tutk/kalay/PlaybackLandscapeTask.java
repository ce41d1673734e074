package com.tutk.kalay;

class PlaybackLandscapeTask implements Runnable {
    final PlaybackOrientationClickListener owner;

    PlaybackLandscapeTask(PlaybackOrientationClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        // Orientation 0 is landscape. The check avoids re-requesting it when it is already set.
        if (this.owner.activity.getRequestedOrientation() != 0) {
            this.owner.activity.setRequestedOrientation(0);
        }
    }
}
