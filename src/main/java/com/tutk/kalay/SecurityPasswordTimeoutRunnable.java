/*
 * Posted on the activity's handler to end a password change that got no reply. Clearing
 * waitingForResult makes the handler ignore a late answer; the spinner hides and a timeout toast
 * appears.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.CamLine.Pro2.R;

class SecurityPasswordTimeoutRunnable implements Runnable {
    final SecurityPasswordActivity activity;

    SecurityPasswordTimeoutRunnable(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.waitingForResult = false;
        activity.loadingView.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getText(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
    }
}
