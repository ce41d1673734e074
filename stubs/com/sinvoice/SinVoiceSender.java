// Stand-in for the sound-wave Wi-Fi encoder (the maker's library behind InputWifiPasswordActivity's
// voiceSender, not available here). It plays the SSID and password as a plain tone sequence; no
// camera decodes it.
package com.sinvoice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.charset.StandardCharsets;

public class SinVoiceSender {
    private static final int RATE = 16000;
    private static final int TONE_SAMPLES = RATE / 20;

    private String text = "";
    private volatile Thread player;

    public void setValue(String ssid, String password) {
        text = ssid + "\n" + password;
    }

    /**
     * Plays the text, each half byte as one 50 ms tone (1000 Hz + 100 Hz per value), once a second
     * until stopSinVoice.
     */
    public void startSinVoice() {
        stopSinVoice();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        final short[] pcm = new short[bytes.length * 2 * TONE_SAMPLES];
        for (int i = 0; i < bytes.length * 2; i++) {
            int symbol = i % 2 == 0 ? (bytes[i / 2] >> 4) & 15 : bytes[i / 2] & 15;
            double step = 2 * Math.PI * (1000 + 100 * symbol) / RATE;
            for (int j = 0; j < TONE_SAMPLES; j++) {
                pcm[i * TONE_SAMPLES + j] = (short) (Math.sin(step * j) * 12000);
            }
        }
        player = new Thread("sinvoice") {
            @Override
            public void run() {
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length * 2, AudioTrack.getMinBufferSize(RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)), AudioTrack.MODE_STREAM);
                track.play();
                try {
                    while (player == this) {
                        track.write(pcm, 0, pcm.length);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // stopped
                } finally {
                    track.stop();
                    track.release();
                }
            }
        };
        player.setDaemon(true);
        player.start();
    }

    public void stopSinVoice() {
        Thread thread = player;
        player = null;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
