/*
 * Runs 10 s after the latest record-mode request unless cancelled first. It clears the waiting
 * flag, hides the progress bar and shows a timeout toast.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.CamLine.Pro2.R;

class SetRecModeTimeoutRunnable implements Runnable {
    final SetRecModeActivity activity;

    SetRecModeTimeoutRunnable(SetRecModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No reply came: a late one is ignored.
        activity.isWaitingResponse = false;
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getText(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
    }
}
