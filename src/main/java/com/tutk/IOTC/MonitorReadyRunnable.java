package com.tutk.IOTC;

/**
 * Tells the monitor's listeners, on the main thread, that the first frame arrived.
 */
class MonitorReadyRunnable implements Runnable {
    final VideoMonitor monitor;

    MonitorReadyRunnable(VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.onReady();
    }
}
