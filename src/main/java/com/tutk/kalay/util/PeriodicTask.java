/*
 * Timer task that on each run calls handleTimerTick and then finishTimerTick on its owning
 * HttpsClient.
 */
package com.tutk.kalay.util;

import java.util.TimerTask;

class PeriodicTask extends TimerTask {

    final HttpsClient owner;

    PeriodicTask(HttpsClient client) {
        owner = client;
    }

    @Override
    public void run() {
        owner.handleTimerTick();
        owner.finishTimerTick();
    }
}
