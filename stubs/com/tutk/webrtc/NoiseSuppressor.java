// Stand-in for the native WebRTC noise suppressor wrapper: it accepts every block unchanged.
package com.tutk.webrtc;

public class NoiseSuppressor {
    public NoiseSuppressor() {
    }

    public boolean init(int sampleRate) {
        return true;
    }

    public boolean process(byte[] data) {
        return true;
    }

    public void release() {
    }
}
