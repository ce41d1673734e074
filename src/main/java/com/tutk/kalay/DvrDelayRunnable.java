package com.tutk.kalay;

/**
 * Scheduled after the video starts, on TaskExecutor's thread: hides the cover on the UI thread.
 */
class DvrDelayRunnable implements Runnable {
    final DvrLiveViewNewActivity activity;

    DvrDelayRunnable(DvrLiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new HideViewRunnable(this));
    }
}
