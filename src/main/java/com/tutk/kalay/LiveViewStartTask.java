/*
 * Runnable from WatchTimeoutCallback's continue path that restarts the show on the selected
 * channel and reattaches the monitor only when one exists; it reaches the activity through two
 * owner links.
 */
package com.tutk.kalay;

class LiveViewStartTask implements Runnable {
    final WatchTimeoutCallback owner;

    LiveViewStartTask(WatchTimeoutCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.activity.camera.TK_startShow(this.owner.owner.activity.selectedChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
        if (this.owner.owner.activity.monitor != null) {
            this.owner.owner.activity.monitor.TK_attachCamera(this.owner.owner.activity.camera, this.owner.owner.activity.selectedChannel);
        }
    }
}
