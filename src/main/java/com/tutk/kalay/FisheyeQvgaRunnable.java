package com.tutk.kalay;

import android.view.View;

class FisheyeQvgaRunnable implements Runnable {
    final FisheyeLiveViewActivity activity;

    FisheyeQvgaRunnable(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted 2000 ms after QVGA switched on: the stream starts again.
        this.activity.resumeLiveView();
        this.activity.progressView.setVisibility(View.GONE);
    }
}
