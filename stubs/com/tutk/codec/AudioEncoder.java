// Stand-in for the camera SDK's native audio encoder: it knows 8 kHz PCM only and copies it.
package com.tutk.codec;

import com.tutk.IOTC.AVIOCTRLDEFs;

public class AudioEncoder {
    private int inputBufferSize = 640;
    private int outputBufferSize = 640;

    public int toSampleRateHz(int sampleRate) {
        return 8000;
    }

    public int toSampleRateFlag(int sampleRate) {
        return 3;
    }

    public void configure(int inputSize, int outputSize) {
        this.inputBufferSize = inputSize;
        this.outputBufferSize = outputSize;
    }

    public int getInputBufferSize() {
        return inputBufferSize;
    }

    public int getOutputBufferSize() {
        return outputBufferSize;
    }

    public boolean initEncoder(int codecId, int sampleRateHz, int channels, int bitRate) {
        return codecId == AVIOCTRLDEFs.MEDIA_CODEC_AUDIO_PCM && sampleRateHz == 8000 && channels == 1;
    }

    public int encode(byte[] pcm, int length, byte[] out) {
        int n = Math.min(length, out.length);
        System.arraycopy(pcm, 0, out, 0, n);
        return n;
    }

    public void releaseEncoder() {
    }
}
