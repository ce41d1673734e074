package com.tutk.kalay;

import android.view.View;

import com.CamLine.Pro2.R;

/**
 * Posted for 20 s when a password change is sent; ends the wait when no reply came.
 */
class LiveTimeoutTask implements Runnable {
    final NewMultiViewActivity activity;

    LiveTimeoutTask(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.isLoading) {
            activity.isLoading = false;
            activity.isChangingPassword = false;
            activity.loadingLayout.setVisibility(View.GONE);
            MessageDialog dialog = new MessageDialog(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
