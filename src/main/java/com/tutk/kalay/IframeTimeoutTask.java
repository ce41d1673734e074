/*
 * Timeout runnable for LiveViewNewActivity that logs, shows a short txtTimeout toast and then
 * calls exitLiveView with argument 1.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.CamLine.Pro2.R;

class IframeTimeoutTask implements Runnable {
    final LiveViewNewActivity activity;

    IframeTimeoutTask(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.log("LiveViewNewActivity", "==== delayRunIframe Run ====");
        Toast.makeText(activity, activity.getText(R.string.txtTimeout).toString(), Toast.LENGTH_SHORT).show();
        activity.exitLiveView(1);
    }
}
