package com.tutk.kalay;

class LiveViewOrientationRunnable implements Runnable {
    final LiveViewNewActivity liveView;

    LiveViewOrientationRunnable(LiveViewNewActivity liveView) {
        this.liveView = liveView;
    }

    @Override
    public void run() {
        // 7 is the platform's sensor-portrait orientation. The launch flag is set after the
        // request.
        this.liveView.setRequestedOrientation(7);
        NewMultiViewActivity.isEventLaunch = true;
    }
}
