/*
 * Loops until running is cleared: it waits 100 ms while the channel has no AV index, sends every
 * queued control, then waits up to 100 ms for one reply before going round again.
 */
package com.tutk.IOTC;

import java.util.Arrays;

/**
 * Sends the IO controls queued on one channel once it is up, and passes each reply to the
 * camera's listeners.
 */
class ThreadIOCtrl extends Thread {
    final Camera camera;
    final AVChannel avChannel;
    volatile boolean running = true;

    ThreadIOCtrl(Camera camera, AVChannel avChannel) {
        this.camera = camera;
        this.avChannel = avChannel;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        int[] type = new int[1];
        while (running) {
            int avIndex = avChannel.getAVIndex();
            if (avIndex < 0) {
                ThreadRecvVideo.pause(100);
                continue;
            }
            Object[] io;
            // Each queued entry is a pair: element 0 is the IO type, element 1 the payload.
            while ((io = avChannel.ioQueue.poll()) != null) {
                byte[] data = (byte[]) io[1];
                AVAPIs.avSendIOCtrl(avIndex, (Integer) io[0], data, data.length);
            }
            int length = AVAPIs.avRecvIOCtrl(avIndex, type, buffer, buffer.length, 100);
            if (length >= 0 && running) {
                // Only the received bytes are copied, because the buffer is reused for the next
                // reply.
                camera.reportIOCtrl(avChannel.getChannel(), type[0], Arrays.copyOf(buffer, length));
            } else if (length != AVAPIs.AV_ER_DATA_NOREADY) {
                ThreadRecvVideo.pause(100);
            }
        }
    }
}
