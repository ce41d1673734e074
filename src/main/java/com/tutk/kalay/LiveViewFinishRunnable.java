/*
 * Closes the live view activity when run, so a caller can post the finish.
 */
package com.tutk.kalay;

class LiveViewFinishRunnable implements Runnable {
    final LiveViewNewActivity liveView;

    LiveViewFinishRunnable(LiveViewNewActivity liveView) {
        this.liveView = liveView;
    }

    @Override
    public void run() {
        this.liveView.finish();
    }
}
