/*
 * Runnable that starts the camera's show on the DVR activity's selected channel, then attaches the
 * activity's monitor to that same camera and channel.
 */
package com.tutk.kalay;

class DvrStartShowTask implements Runnable {
    final DvrLiveViewNewActivity activity;

    DvrStartShowTask(DvrLiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.camera.TK_startShow(this.activity.selectedChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
        this.activity.monitor.TK_attachCamera(this.activity.camera, this.activity.selectedChannel);
    }
}
