/*
 * Runnable bound to InputWifiPasswordActivity whose run method does nothing.
 */
package com.tutk.kalay;

class EmptyWifiTask implements Runnable {
    final InputWifiPasswordActivity activity;

    EmptyWifiTask(InputWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
