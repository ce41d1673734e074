/*
 * Loops until running is cleared, receiving one frame at a time into a 512 KB buffer with a 200 ms
 * timeout. Each frame is decoded by BitmapFactory as a compressed image, and one it cannot decode
 * is dropped. The camera gets the bitmap, codec id, timestamp and the raw bytes; pause also serves
 * the IO and audio threads.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Receives one channel's video frames, decodes them and hands them to the camera.
 */
class ThreadRecvVideo extends Thread {
    final Camera camera;
    final AVChannel avChannel;
    volatile boolean running = true;

    ThreadRecvVideo(Camera camera, AVChannel avChannel) {
        this.camera = camera;
        this.avChannel = avChannel;
    }

    /**
     * An interrupt ends the sleep early and is set again on the thread rather than lost.
     */
    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[512 * 1024];
        byte[] frameInfo = new byte[16];
        while (running) {
            int avIndex = avChannel.getAVIndex();
            if (avIndex < 0) {
                pause(100);
                continue;
            }
            int length = AVAPIs.avRecvFrameData(avIndex, buffer, buffer.length, frameInfo, 200);
            if (length < 0) {
                if (length != AVAPIs.AV_ER_DATA_NOREADY) {
                    pause(100);
                }
                continue;
            }
            Bitmap frame = BitmapFactory.decodeByteArray(buffer, 0, length);
            // running is checked again, so a frame decoded after a stop is not delivered.
            if (frame != null && running) {
                camera.onVideoFrame(avChannel, frame, AVIOCTRLDEFs.SFrameInfo.getCodecId(frameInfo),
                        AVIOCTRLDEFs.SFrameInfo.getTimeInMillis(frameInfo), buffer, length);
            }
        }
    }
}
