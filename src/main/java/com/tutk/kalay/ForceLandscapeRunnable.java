package com.tutk.kalay;

class ForceLandscapeRunnable implements Runnable {
    final PlaybackOrientationClickListener owner;

    ForceLandscapeRunnable(PlaybackOrientationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 0 is SCREEN_ORIENTATION_LANDSCAPE. The check skips a request when landscape is already
        // requested.
        if (this.owner.activity.getRequestedOrientation() != 0) {
            this.owner.activity.setRequestedOrientation(0);
        }
    }
}
