/*
 * LiveViewNewActivity.updateMonitorState hands this over so the loading view is hidden on the UI
 * thread, not the monitor's thread.
 */
package com.tutk.kalay;

import android.view.View;

class LiveViewLoadedRunnable implements Runnable {
    final LiveViewNewActivity activity;

    LiveViewLoadedRunnable(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Video shows, so the loading view goes.
        this.activity.loadingView.setVisibility(View.GONE);
    }
}
