package com.tutk.kalay;

import android.os.Looper;

/**
 * No set-password reply within 20 s. Scheduled on TaskExecutor's thread, it runs itself again on
 * the UI thread.
 */
class LiveViewPasswordTimeout implements Runnable {
    final LiveViewNewActivity activity;

    LiveViewPasswordTimeout(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.activity.runOnUiThread(this);
            return;
        }
        this.activity.onPasswordTimeout();
    }
}
