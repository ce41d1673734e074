// Part of the stand-in for the P2P SDK: one AV client on a simulated session. It holds the
// camera's IO replies and generates the frames of its channel: live video (about 12 fps) and
// audio, or a recorded clip when the channel plays one.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class SimClient {
    static final int FRAME_INTERVAL_MS = 80;
    static final int AUDIO_INTERVAL_MS = 40;
    /** A recorded clip lasts 10 s. */
    static final int CLIP_FRAMES = 10000 / FRAME_INTERVAL_MS;

    final SimSession session;
    final int channel;
    final SimSession.Playback playback;
    volatile boolean closed;
    private final LinkedBlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
    private long nextVideoAt;
    private long nextAudioAt;

    SimClient(SimSession session, int channel, SimSession.Playback playback) {
        this.session = session;
        this.channel = channel;
        this.playback = playback;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void reply(int type, byte[] data) {
        replies.offer(new Object[]{type, data});
    }

    int receiveReply(int[] type, byte[] buffer, int maxLength, int timeoutMs) {
        if (closed) {
            return AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE;
        }
        Object[] reply;
        try {
            reply = replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        if (reply == null) {
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        byte[] data = (byte[]) reply[1];
        int length = Math.min(data.length, maxLength);
        System.arraycopy(data, 0, buffer, 0, length);
        type[0] = (Integer) reply[0];
        return length;
    }

    /** Waits until the next frame is due; false (after waiting timeoutMs) when it is not due by then. */
    private boolean waitFor(long due, int timeoutMs) {
        long wait = due - System.currentTimeMillis();
        if (wait > timeoutMs) {
            sleep(timeoutMs);
            return false;
        }
        if (wait > 0) {
            sleep(wait);
        }
        return true;
    }

    int receiveVideo(byte[] buffer, int maxLength, byte[] frameInfo, int timeoutMs) {
        if (closed || session.closed) {
            return AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE;
        }
        if (!waitFor(nextVideoAt, timeoutMs)) {
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        long now = System.currentTimeMillis();
        nextVideoAt = Math.max(nextVideoAt, now - FRAME_INTERVAL_MS) + FRAME_INTERVAL_MS;
        long time = now;
        if (playback != null) {
            synchronized (playback) {
                if (playback.paused || playback.ended) {
                    return AVAPIs.AV_ER_DATA_NOREADY;
                }
                if (playback.frame >= CLIP_FRAMES) {
                    playback.ended = true;
                    session.replyOnMainChannel(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP,
                            AVIOCTRLDEFs.SMsgAVIoctrlPlayRecordResp.parseContent(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END, 0, 0));
                    return AVAPIs.AV_ER_DATA_NOREADY;
                }
                time = playback.startMs + (long) playback.frame * FRAME_INTERVAL_MS;
                playback.frame++;
            }
        }
        // Every video frame carries the same still picture, so the image never changes, unlike the
        // live stream a real camera sends.
        byte[] jpeg = SimCamera.frameJpeg();
        if (jpeg.length > maxLength) {
            return AVAPIs.AV_ER_INVALID_ARG;
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        byte[] info = AVIOCTRLDEFs.SFrameInfo.parseContent((short) AVIOCTRLDEFs.MEDIA_CODEC_VIDEO_MJPEG,
                (byte) AVIOCTRLDEFs.IPC_FRAME_FLAG_IFRAME, (byte) channel, (byte) 1, (int) time);
        ByteBuffer.wrap(info).order(ByteOrder.LITTLE_ENDIAN).putInt(8, (int) (time / 1000));
        System.arraycopy(info, 0, frameInfo, 0, Math.min(info.length, frameInfo.length));
        return jpeg.length;
    }

    int receiveAudio(byte[] buffer, int maxLength, byte[] frameInfo, int timeoutMs) {
        if (closed || session.closed) {
            return AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE;
        }
        if (!waitFor(nextAudioAt, timeoutMs) || (playback != null && (playback.paused || playback.ended))) {
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        long now = System.currentTimeMillis();
        nextAudioAt = Math.max(nextAudioAt, now - AUDIO_INTERVAL_MS) + AUDIO_INTERVAL_MS;
        // 40 ms of silence: 320 samples of 16-bit PCM.
        int length = Math.min(640, maxLength);
        // A real camera sends what its microphone picks up, but here every audio frame is
        // zero-filled.
        java.util.Arrays.fill(buffer, 0, length, (byte) 0);
        byte[] info = AVIOCTRLDEFs.SFrameInfo.parseContent((short) AVIOCTRLDEFs.MEDIA_CODEC_AUDIO_PCM,
                (byte) ((3 << 2) | 2), (byte) channel, (byte) 1, (int) now);
        System.arraycopy(info, 0, frameInfo, 0, Math.min(info.length, frameInfo.length));
        return length;
    }
}
