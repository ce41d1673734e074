package com.tutk.kalay;

/**
 * Starts the live view's channel on the UI thread.
 */
class LiveViewStartShowTask implements Runnable {
    final LiveViewNewActivity activity;

    LiveViewStartShowTask(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new StartShowRunnable(this));
    }
}
