package com.tutk.kalay;

import android.os.Looper;
import android.view.View;

/**
 * Starts the MP4 recording on recordThread, then runs itself again on the UI thread to hide the
 * progress view, or to undo the recording state when the start failed.
 */
class RecordingStartTask implements Runnable {
    final FisheyeClickListener owner;
    final String videoPath;
    boolean started;

    RecordingStartTask(FisheyeClickListener owner, String videoPath) {
        this.owner = owner;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        FisheyeLiveViewActivity activity = this.owner.activity;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.started = activity.camera.TK_startRecording(activity.selectedChannel, this.videoPath);
            activity.runOnUiThread(this);
            return;
        }
        activity.progressView.setVisibility(View.GONE);
        if (!this.started) {
            activity.stopRecording();
        }
    }
}
