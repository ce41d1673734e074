package com.tutk.kalay;

import com.tutk.IOTC.IOTCAPIs;

/**
 * Searches the local network off the UI thread and shows the UIDs found. It runs twice: first on
 * the search thread, then on the UI thread with the result.
 */
class LanSerchTask implements Runnable {
    final LanSerchActivity activity;
    String[] found;

    LanSerchTask(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (found == null) {
            found = IOTCAPIs.IOTC_Lan_Search(LanSerchActivity.SEARCH_TIME_OUT);
            activity.runOnUiThread(this);
        } else {
            activity.uids.addAll(found);
        }
    }
}
