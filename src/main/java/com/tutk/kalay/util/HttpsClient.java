package com.tutk.kalay.util;

import java.net.HttpURLConnection;
import java.util.Timer;

/**
 * HTTPS request helper: its timer runs PeriodicTask(this) when a request is overdue.
 */
class HttpsClient {
    HttpURLConnection connection;
    Timer timer;

    void handleTimerTick() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    void finishTimerTick() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
