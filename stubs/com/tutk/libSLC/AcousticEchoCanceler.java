// Stand-in for the camera maker's native acoustic echo canceller: every call does nothing.
package com.tutk.libSLC;

public class AcousticEchoCanceler {
    public AcousticEchoCanceler() {
    }

    public void Open(int sampleRate, int bits) {
    }

    public void Play(byte[] data, int length) {
    }

    public void close() {
    }
}
