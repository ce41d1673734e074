package com.tutk.kalay;

/**
 * Starts the live view's channel on the UI thread.
 */
class MultiViewStartTask implements Runnable {
    final LiveViewNewActivity activity;

    MultiViewStartTask(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new StartShowRunnable(this));
    }
}
