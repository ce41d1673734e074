package com.tutk.kalay;

/**
 * Scheduled after the video starts, on TaskExecutor's thread: hides the overlay on the UI thread.
 */
class FisheyeDelayRunnable implements Runnable {
    final FisheyeLiveViewActivity activity;

    FisheyeDelayRunnable(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new FisheyeHideOverlayRunnable(this));
    }
}
