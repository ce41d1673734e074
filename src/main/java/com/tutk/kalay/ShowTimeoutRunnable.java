package com.tutk.kalay;

class ShowTimeoutRunnable implements Runnable {
    final FisheyeTimeoutDialogListener owner;

    ShowTimeoutRunnable(FisheyeTimeoutDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Restarts the video after the keep-watching dialog was confirmed.
        this.owner.owner.fisheyeActivity.resumeLiveView();
    }
}
