/*
 * Carries a set-password reply's bytes from the camera's callback thread to onPasswordReply on the
 * UI thread.
 */
package com.tutk.kalay;

class LiveViewPasswordReply implements Runnable {
    final LiveViewNewActivity activity;
    final byte[] data;

    LiveViewPasswordReply(LiveViewNewActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        this.activity.onPasswordReply(this.data);
    }
}
