package com.tutk.kalay;

class FisheyeHideOverlayRunnable implements Runnable {
    final FisheyeDelayRunnable owner;

    FisheyeHideOverlayRunnable(FisheyeDelayRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 8 is View.GONE, so the overlay also gives up its layout space.
        this.owner.activity.overlayView.setVisibility(8);
    }
}
