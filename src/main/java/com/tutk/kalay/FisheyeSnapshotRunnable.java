/*
 * Posted to the UI thread once a snapshot file has been written, because the toast must be shown
 * from the UI thread rather than from the frame callback.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.CamLine.Pro2.R;

class FisheyeSnapshotRunnable implements Runnable {
    final FisheyeLiveViewActivity activity;

    FisheyeSnapshotRunnable(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.activity.getText(R.string.live_snapshot_saved), Toast.LENGTH_SHORT).show();
    }
}
