package com.tutk.kalay;

import android.view.View;

class OnlineStatusTask implements Runnable {
    final FisheyeClickListener owner;

    OnlineStatusTask(FisheyeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The video runs, so the status layer goes.
        this.owner.activity.onlineLayout.setVisibility(View.GONE);
    }
}
