/*
 * Runs on the UI thread on behalf of FisheyeDelayRunnable and takes the overlay view out of the
 * layout.
 */
package com.tutk.kalay;

import android.view.View;

class FisheyeHideOverlayRunnable implements Runnable {
    final FisheyeDelayRunnable owner;

    FisheyeHideOverlayRunnable(FisheyeDelayRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.overlayView.setVisibility(View.GONE);
    }
}
