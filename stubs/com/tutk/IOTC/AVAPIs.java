// Stand-in for the P2P SDK's native AV API: AV clients and talk servers on the simulated sessions
// (IOTCAPIs), IO controls answered by SimCamera, and generated video and audio frames.
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AVAPIs {
    public static final int AV_ER_INVALID_ARG = -20000;
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20016;

    static final Map<Integer, SimClient> clients = new ConcurrentHashMap<>();
    static final Map<Integer, SimSession> servers = new ConcurrentHashMap<>();
    private static final AtomicInteger nextIndex = new AtomicInteger();

    public interface avPasswordAuthFn {
        int password_auth(String account, String[] password);
    }

    public interface avTokenAuthFn {
        int token_auth(String identity, String[] token);
    }

    public interface avTokenRequestFn {
        int token_request(int avIndex, String identity, String description, String[] token);
    }

    public interface avTokenDeleteFn {
        int token_delete(int avIndex, String identity);
    }

    public interface avIdentityArrayRequestFn {
        void identity_array_request(int avIndex, ArrayList<St_AvIdentity> identities, int[] result);
    }

    public interface avAbilityRequestFn {
        void ability_request(int avIndex, String[] ability);
    }

    public interface avChangePasswordRequestFn {
        int change_password_request(int avIndex, String account, String oldPassword, String newPassword, String newAuthKey);
    }

    public static int avClientStart2(int sid, String account, String password, int timeoutSec, int[] servType, int channel, int[] resend) {
        int avIndex = clientStart(sid, account, password, channel);
        if (avIndex >= 0) {
            servType[0] = 0;
            resend[0] = 1;
        }
        return avIndex;
    }

    public static int avClientStartEx(St_AVClientStartInConfig in, St_AVClientStartOutConfig out) {
        return clientStart(in.iotc_session_id, in.account_or_identity, in.password_or_token, in.iotc_channel_id);
    }

    /** Each login takes a round trip to the camera (50 ms), so a failed start is never retried at full speed. */
    private static int clientStart(int sid, String account, String password, int channel) {
        SimClient.sleep(50);
        SimSession session = IOTCAPIs.sessions.get(sid);
        if (session == null) {
            return AV_ER_INVALID_SID;
        }
        if (session.closed) {
            return AV_ER_SESSION_CLOSE_BY_REMOTE;
        }
        if (!session.camera.checkLogin(account, password)) {
            return AV_ER_WRONG_VIEWACCorPWD;
        }
        SimSession.Playback playback = session.playbacks.get(channel);
        if (playback == null && (channel < 0 || channel >= session.camera.channels)) {
            return AV_ER_TIMEOUT;
        }
        SimClient client = new SimClient(session, channel, playback);
        int avIndex = nextIndex.getAndIncrement();
        clients.put(avIndex, client);
        session.clients.add(client);
        return avIndex;
    }

    public static void avClientStop(int avIndex) {
        SimClient client = clients.remove(avIndex);
        if (client != null) {
            client.closed = true;
            client.session.clients.remove(client);
        }
    }

    /** A simulated client start returns at once, so there is never a start to abort. */
    public static void avClientExit(int sid, int channel) {
    }

    public static int avServStart2(int sid, String account, String password, int timeoutSec, int servType, int channel) {
        return servStart(sid, channel, timeoutSec);
    }

    public static int avServStart3(int sid, String account, String password, int timeoutSec, int servType, int channel, int[] resend) {
        return servStart(sid, channel, timeoutSec);
    }

    public static int avServStartEx(St_AVServStartInConfig in, St_AVServStartOutConfig out) {
        return servStart(in.iotc_session_id, in.iotc_channel_id, in.timeout_sec);
    }

    /** Waits until the camera was told (IO 848) to take talk audio on this channel. */
    private static int servStart(int sid, int channel, int timeoutSec) {
        SimSession session = IOTCAPIs.sessions.get(sid);
        if (session == null) {
            return AV_ER_INVALID_SID;
        }
        if (!session.awaitTalk(channel, timeoutSec * 1000L)) {
            return AV_ER_TIMEOUT;
        }
        int avIndex = nextIndex.getAndIncrement();
        servers.put(avIndex, session);
        return avIndex;
    }

    public static void avServExit(int sid, int channel) {
        SimSession session = IOTCAPIs.sessions.get(sid);
        if (session != null) {
            session.exitTalk(channel);
        }
    }

    public static void avServStop(int avIndex) {
        servers.remove(avIndex);
    }

    /** The camera takes talk audio at the pace of 8 kHz 16-bit mono and counts the bytes. */
    public static int avSendAudioData(int avIndex, byte[] data, int length, byte[] frameInfo, int frameInfoLength) {
        SimSession session = servers.get(avIndex);
        if (session == null || session.closed) {
            return AV_ER_INVALID_ARG;
        }
        session.camera.talkBytes.addAndGet(length);
        SimClient.sleep(length / 16);
        return 0;
    }

    public static int avSendIOCtrl(int avIndex, int type, byte[] data, int length) {
        SimClient client = clients.get(avIndex);
        if (client == null || client.closed || client.session.closed) {
            return AV_ER_SESSION_CLOSE_BY_REMOTE;
        }
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        client.session.camera.answer(client, type, copy);
        return 0;
    }

    /** Waits up to timeoutMs for a reply; returns its length and puts its IO type in type[0]. */
    public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buffer, int maxLength, int timeoutMs) {
        SimClient client = clients.get(avIndex);
        if (client == null) {
            return AV_ER_INVALID_ARG;
        }
        return client.receiveReply(type, buffer, maxLength, timeoutMs);
    }

    /** Returns the next video frame's length (payload in buffer, 16-byte SFrameInfo in frameInfo). */
    public static int avRecvFrameData(int avIndex, byte[] buffer, int maxLength, byte[] frameInfo, int timeoutMs) {
        SimClient client = clients.get(avIndex);
        if (client == null) {
            return AV_ER_INVALID_ARG;
        }
        return client.receiveVideo(buffer, maxLength, frameInfo, timeoutMs);
    }

    /** Returns the next audio frame's length (8 kHz 16-bit mono PCM), as avRecvFrameData. */
    public static int avRecvAudioData(int avIndex, byte[] buffer, int maxLength, byte[] frameInfo, int timeoutMs) {
        SimClient client = clients.get(avIndex);
        if (client == null) {
            return AV_ER_INVALID_ARG;
        }
        return client.receiveAudio(buffer, maxLength, frameInfo, timeoutMs);
    }
}
