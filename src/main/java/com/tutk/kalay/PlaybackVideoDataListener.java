package com.tutk.kalay;

import android.graphics.Bitmap;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

class PlaybackVideoDataListener extends InterfaceCtrl.SimpleIRegisterVideoDataListener {
    final PlaybackNewActivity activity;

    PlaybackVideoDataListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveVideoFrame(Camera camera, int avChannel, Bitmap frame, long timeInMillis) {
        // Only the clip's channel moves the position; obj is the frame time, arg1 x arg2 its size.
        if (avChannel != activity.channelIndex) {
            return;
        }
        Message msg = activity.dataHandler.obtainMessage(0, frame.getWidth(), frame.getHeight(), timeInMillis);
        activity.dataHandler.sendMessage(msg);
    }
}
