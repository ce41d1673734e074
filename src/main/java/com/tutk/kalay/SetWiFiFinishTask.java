package com.tutk.kalay;

import android.widget.Toast;

import com.CamLine.Pro2.R;

class SetWiFiFinishTask implements Runnable {
    final SetWiFiActivity activity;

    SetWiFiFinishTask(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.activity.getText(R.string.tips_add_camera_ok).toString(), 0).show();
        this.activity.progressView.setVisibility(8);
        Logger.log("SetWiFiActivity", "10s finish() end");
        this.activity.finish();
    }
}
