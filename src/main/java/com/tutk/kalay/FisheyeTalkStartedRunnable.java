package com.tutk.kalay;

import android.view.View;

class FisheyeTalkStartedRunnable implements Runnable {
    final FisheyeLiveViewActivity activity;

    FisheyeTalkStartedRunnable(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The talk channel answered (or failed): the talk button can stop it again.
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.speakerButton.setEnabled(true);
    }
}
