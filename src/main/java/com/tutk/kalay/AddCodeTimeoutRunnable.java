package com.tutk.kalay;

/**
 * The scanned camera did not answer within add_codeActivity.TIME_OUT: it is taken as offline and
 * the Wi-Fi setup follows (finishWithResult).
 */
class AddCodeTimeoutRunnable implements Runnable {
    final add_codeActivity activity;

    AddCodeTimeoutRunnable(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
        activity.connecting = false;
        activity.camera.TK_unregisterIOTCListener(activity.listener);
        activity.camera.TK_disconnect();
        activity.finishWithResult();
    }
}
