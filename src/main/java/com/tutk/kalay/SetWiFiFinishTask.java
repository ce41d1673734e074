/*
 * Completion runnable for Wi-Fi setup. It shows the tips_add_camera_ok toast, hides the progress
 * view, logs, and then finishes SetWiFiActivity.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.CamLine.Pro2.R;

class SetWiFiFinishTask implements Runnable {
    final SetWiFiActivity activity;

    SetWiFiFinishTask(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.activity.getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
        this.activity.progressView.setVisibility(View.GONE);
        Logger.log("SetWiFiActivity", "10s finish() end");
        this.activity.finish();
    }
}
