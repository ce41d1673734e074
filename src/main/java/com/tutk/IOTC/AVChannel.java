package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One AV channel of a camera: its AV index, the IO controls waiting to be sent, the threads that
 * run on it and the last video frame.
 */
public class AVChannel {
    private final int channel;
    private volatile int avIndex = -1;
    private long serviceType;
    private int sampleRate = 8000;
    /** The codec of the camera's audio, which talking uses too. */
    public int mAudioSpeakCodec = AVIOCTRLDEFs.MEDIA_CODEC_AUDIO_PCM;

    final ConcurrentLinkedQueue<Object[]> ioQueue = new ConcurrentLinkedQueue<>();
    StartDevThread startThread;
    ThreadIOCtrl ioThread;
    ThreadRecvVideo videoThread;
    ThreadRecvAudio audioThread;
    ThreadSendAudio sendAudioThread;
    volatile Bitmap lastBitmap;
    volatile int videoCodecId;
    OutputStream recordStream;

    public AVChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public int getAVIndex() {
        return avIndex;
    }

    public void setAVIndex(int avIndex) {
        this.avIndex = avIndex;
    }

    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
