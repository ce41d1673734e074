/*
 * Loops until running is cleared, receiving frames with a 200 ms timeout once the channel has an
 * AV index. Each frame updates the channel's speak codec and sample rate. When play is set, the
 * first frame builds a streaming AudioTrack sized by getMinBufferSize for that rate and publishes
 * it in camera.audioTrack; every frame after is written to it. After the loop the camera's
 * reference is dropped and the track is stopped and released.
 */
package com.tutk.IOTC;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Receives one channel's audio (16-bit mono PCM). Takes the codec and sample rate from the frames
 * and plays them when asked to.
 */
class ThreadRecvAudio extends Thread {
    final Camera camera;
    final AVChannel avChannel;
    final boolean play;
    volatile boolean running = true;

    ThreadRecvAudio(Camera camera, AVChannel avChannel, boolean play) {
        this.camera = camera;
        this.avChannel = avChannel;
        this.play = play;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        byte[] frameInfo = new byte[16];
        AudioTrack track = null;
        while (running) {
            int avIndex = avChannel.getAVIndex();
            if (avIndex < 0) {
                ThreadRecvVideo.pause(100);
                continue;
            }
            int length = AVAPIs.avRecvAudioData(avIndex, buffer, buffer.length, frameInfo, 200);
            if (length < 0) {
                // No data is only the receive timeout; other errors wait 100 ms before retrying.
                if (length != AVAPIs.AV_ER_DATA_NOREADY) {
                    ThreadRecvVideo.pause(100);
                }
                continue;
            }
            avChannel.mAudioSpeakCodec = AVIOCTRLDEFs.SFrameInfo.getCodecId(frameInfo);
            // The rate index is byte 2 of the frame info without its low two bits, e.g. 0x0D gives
            // 3; a byte with its top bit set shifts to a negative index.
            avChannel.setSampleRate(camera.getAudioCodecs().encoder.toSampleRateHz(frameInfo[2] >> 2));
            // The track's rate is fixed when it is built; a later rate in the frames does not
            // rebuild it.
            if (play && track == null) {
                int rate = avChannel.getSampleRate();
                track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
                track.play();
                camera.audioTrack = track;
            }
            if (track != null) {
                track.write(buffer, 0, length);
            }
        }
        if (track != null) {
            camera.audioTrack = null;
            track.stop();
            track.release();
        }
    }
}
