/*
 * Runs on PlaybackNewActivity's data handler for each frame that PlaybackVideoDataListener passes
 * on. It turns the frame time into seconds since the event start, moves the seek bar unless the
 * user is dragging, and shows the frame size.
 */
package com.tutk.kalay;

import android.os.Message;
import android.view.View;

import com.tutk.kalay.util.WeakHandler;

class PlaybackDataMessageListener implements WeakHandler.MessageListener {
    final PlaybackNewActivity activity;

    PlaybackDataMessageListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Message msg) {
        // obj is the frame time in ms, arg1 and arg2 the frame size.
        activity.currentPos = (int) ((Long) msg.obj / 1000 - activity.eventTimeSec);
        // The seek overlay is visible while the user drags, so the bar isn't pulled from under
        // their finger. For example, a frame at 125000 ms with eventTimeSec 60 puts the bar at 65.
        if (activity.seekProgressLayout.getVisibility() != View.VISIBLE) {
            activity.seekBar.setProgress(activity.currentPos);
            activity.seekText.setText(activity.formatTime(activity.currentPos));
        }
        activity.resolutionText.setText(msg.arg1 + " x " + msg.arg2);
    }
}
