package com.tutk.kalay;

class HideSecondViewRunnable implements Runnable {
    final FisheyeDelayRunnable owner;

    HideSecondViewRunnable(FisheyeDelayRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 8 is View.GONE, so the overlay also gives up its layout space.
        this.owner.activity.overlayView.setVisibility(8);
    }
}
