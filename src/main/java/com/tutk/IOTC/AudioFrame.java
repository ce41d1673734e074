package com.tutk.IOTC;

/**
 * One block of PCM waiting to be sent.
 */
public class AudioFrame {
    public byte[] data;
    public int length;

    public AudioFrame(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }
}
