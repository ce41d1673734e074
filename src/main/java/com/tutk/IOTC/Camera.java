/*
 * Keeps one camera's IOTC session and its AV channels. TK_connect starts ThreadConnect, which
 * hands its session id back through connectDone; setSID then stores it and wakes any thread
 * waiting on the SID lock. Each channel number gets one AVChannel, created on first use by
 * TK_start, TK_sendIOCtrlToChannel, TK_startShow or TK_startSoundToPhone. The start and stop pairs
 * for video, audio and recording each keep at most one thread (or, for recording, one open stream)
 * per channel, guarded by that channel's lock. TK_stop tears a channel down and drops it, and
 * TK_disconnect does that for every channel before closing the session.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.libSLC.AcousticEchoCanceler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A P2P camera: one IOTC session (TK_connect) with AV channels on it (TK_start). On each channel it
 * sends and receives IO controls, shows video on the attached monitors, plays the camera's audio
 * and sends the phone's. Reports go to both listener lists, from the camera's threads.
 */
public class Camera {
    public static boolean isAVAPI3 = false;
    /** True while a channel of this camera is shown. */
    public boolean bIsInLive;

    /**
     * Session id from ThreadConnect, where -1 means no session; it is written only through setSID
     * so that waiters on sidLock are woken.
     */
    private volatile int sid = -1;
    private final Object sidLock = new Object();
    private String viewAccount;
    private String viewPassword;
    /**
     * A one-element array so getResend can hand out the slot itself; whatever a caller writes
     * there is what getbResend and TK_startSoundToDevice read.
     */
    private final int[] resend = new int[1];
    /**
     * Non-null while a connect is in progress; connectDone compares against it to tell the current
     * attempt from one abandoned by TK_disconnect.
     */
    private ThreadConnect connectThread;
    /**
     * Copy-on-write so the report and teardown loops can iterate while TK_stop removes entries;
     * lookups are a linear search by channel number.
     */
    private final List<AVChannel> channels = new CopyOnWriteArrayList<>();
    private final List<IRegisterIOTCListener> iotcListeners = new CopyOnWriteArrayList<>();
    private final List<InterfaceCtrl.SimpleIRegisterIOTCListener> simpleIOTCListeners = new CopyOnWriteArrayList<>();
    private final List<InterfaceCtrl.SimpleIRegisterRDTListener> simpleRDTListeners = new CopyOnWriteArrayList<>();
    private final List<InterfaceCtrl.SimpleIRegisterVideoDataListener> videoDataListeners = new CopyOnWriteArrayList<>();
    final List<VideoMonitor> monitors = new CopyOnWriteArrayList<>();
    private CameraListener cameraListener;
    private final AudioCodecs audioCodecs = new AudioCodecs();
    private AudioRecord audioRecord;
    private AcousticEchoCanceler acousticEchoCanceler;
    volatile AudioTrack audioTrack;

    /**
     * The credentials are stored before the guard, so a call made while connected or connecting
     * still replaces what getViewAccount and getViewPassword return.
     */
    public void TK_connect(String uid, String account, String password) {
        this.viewAccount = account;
        this.viewPassword = password;
        synchronized (this) {
            // A second call while a session is open or a connect is running does nothing, and no
            // report is sent for it.
            if (sid >= 0 || connectThread != null) {
                return;
            }
            connectThread = new ThreadConnect(this, uid);
            connectThread.start();
        }
    }

    public void TK_disconnect() {
        // TK_stop removes each channel from the list, which the copy-on-write list allows mid-loop
        // because the loop walks a snapshot.
        for (AVChannel channel : channels) {
            TK_stop(channel.getChannel());
        }
        synchronized (this) {
            // Forgetting the thread makes a connect still in flight close its session in
            // connectDone instead of installing it.
            connectThread = null;
        }
        if (sid >= 0) {
            IOTCAPIs.IOTC_Session_Close(sid);
        }
        // Runs even with no session, so threads waiting on the SID lock wake and see -1; no
        // session report is sent here.
        setSID(-1);
    }

    public static void TK_unInitIOTC() {
        IOTCAPIs.IOTC_DeInitialize();
    }

    /** Called by ThreadConnect when the session is open (or has failed). */
    void connectDone(ThreadConnect thread, int result) {
        synchronized (this) {
            // Stale attempt: after TK_disconnect the result is not wanted, so a session it opened
            // is closed right away and nothing is reported.
            if (connectThread != thread) {
                if (result >= 0) {
                    IOTCAPIs.IOTC_Session_Close(result);
                }
                return;
            }
            connectThread = null;
        }
        if (result >= 0) {
            // On failure sid keeps its old value. For example, result 5 gives sid 5 and reports
            // state 2, while result -13 leaves sid alone and reports state 6.
            setSID(result);
        }
        reportSessionInfo(result >= 0 ? 2 : 6);
    }

    private void setSID(int sid) {
        synchronized (sidLock) {
            this.sid = sid;
            sidLock.notifyAll();
        }
    }

    public int getSID() {
        return sid;
    }

    /**
     * Threads can wait on this object for setSID's notifyAll, which fires whenever the session id
     * is set or cleared.
     */
    public Object getSIDLock() {
        return sidLock;
    }

    public String getViewAccount() {
        return viewAccount;
    }

    public String getViewPassword() {
        return viewPassword;
    }

    public int getbResend() {
        return resend[0];
    }

    public int[] getResend() {
        return resend;
    }

    AVChannel getChannel(int ch) {
        for (AVChannel channel : channels) {
            if (channel.getChannel() == ch) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Synchronized so that two threads asking for a new channel number cannot both add an
     * AVChannel for it; getChannel on its own takes no lock.
     */
    private synchronized AVChannel obtainChannel(int ch) {
        AVChannel channel = getChannel(ch);
        if (channel == null) {
            channel = new AVChannel(ch);
            channels.add(channel);
        }
        return channel;
    }

    /** Starts the AV client on channel ch; IO controls sent to it wait until it is up. */
    public void TK_start(int ch) {
        if (ch < 0) {
            return;
        }
        AVChannel channel = obtainChannel(ch);
        synchronized (channel) {
            // A non-null startThread marks the channel as started, so repeat calls are ignored;
            // the start and IO threads are created together and share this AVChannel.
            if (channel.startThread != null) {
                return;
            }
            channel.startThread = new StartDevThread(channel, this);
            channel.startThread.start();
            channel.ioThread = new ThreadIOCtrl(this, channel);
            channel.ioThread.start();
        }
    }

    public void TK_stop(int ch) {
        AVChannel channel = getChannel(ch);
        if (channel == null) {
            return;
        }
        // Every consumer is stopped first, so no video, audio or recording work is left on a
        // channel that is about to lose its AV index.
        TK_stopShow(ch);
        TK_stopSoundToPhone(ch);
        TK_stopSoundToDevice(ch);
        TK_stopRecording(ch);
        synchronized (channel) {
            if (channel.ioThread != null) {
                channel.ioThread.running = false;
            }
            if (channel.startThread != null) {
                channel.startThread.stopThread();
            }
        }
        // The AVChannel is dropped along with any IO controls still queued on it; a later TK_start
        // or send builds a fresh one with no thread fields set.
        channel.setAVIndex(-1);
        channels.remove(channel);
    }

    public boolean TK_isChannelConnected(int ch) {
        AVChannel channel = getChannel(ch);
        // True only when the channel exists and its AV index has been set to zero or more.
        return channel != null && channel.getAVIndex() >= 0;
    }

    public void TK_registerIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener listener) {
        // Registering the same listener twice has no effect, but the lists are separate, so an
        // object that is in both gets every report twice.
        if (!simpleIOTCListeners.contains(listener)) {
            simpleIOTCListeners.add(listener);
        }
    }

    public void TK_registerIOTCListener(IRegisterIOTCListener listener) {
        if (!iotcListeners.contains(listener)) {
            iotcListeners.add(listener);
        }
    }

    public void TK_unregisterIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener listener) {
        simpleIOTCListeners.remove(listener);
    }

    public void TK_unregisterIOTCListener(IRegisterIOTCListener listener) {
        iotcListeners.remove(listener);
    }

    public List<IRegisterIOTCListener> getIOTCListeners() {
        return iotcListeners;
    }

    public List<InterfaceCtrl.SimpleIRegisterIOTCListener> getSimpleIOTCListeners() {
        return simpleIOTCListeners;
    }

    public List<InterfaceCtrl.SimpleIRegisterRDTListener> getSimpleRDTListeners() {
        return simpleRDTListeners;
    }

    public void TK_registerVideoDataListeners(InterfaceCtrl.SimpleIRegisterVideoDataListener listener) {
        if (!videoDataListeners.contains(listener)) {
            videoDataListeners.add(listener);
        }
    }

    public void TK_unregisterVideoDataListeners(InterfaceCtrl.SimpleIRegisterVideoDataListener listener) {
        videoDataListeners.remove(listener);
    }

    public void TK_setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    void reportSessionInfo(int state) {
        // Full listeners are called before simple ones, on the caller's thread, so a slow listener
        // delays the ones after it.
        for (IRegisterIOTCListener listener : iotcListeners) {
            listener.receiveSessionInfo(this, state);
        }
        for (InterfaceCtrl.SimpleIRegisterIOTCListener listener : simpleIOTCListeners) {
            listener.receiveSessionInfo(this, state);
        }
    }

    void reportIOCtrl(int ch, int type, byte[] data) {
        for (IRegisterIOTCListener listener : iotcListeners) {
            listener.receiveIOCtrlData(this, ch, type, data);
        }
        for (InterfaceCtrl.SimpleIRegisterIOTCListener listener : simpleIOTCListeners) {
            listener.receiveIOCtrlData(this, ch, type, data);
        }
    }

    /** Queues an IO control on AV channel avChannel; it is sent once the channel is up. */
    public void TK_sendIOCtrlToChannel(int avChannel, int type, byte[] data) {
        if (avChannel < 0) {
            return;
        }
        // Creates the channel if needed, so controls can be queued before TK_start; each entry is
        // {Integer type, byte[] data}.
        obtainChannel(avChannel).ioQueue.add(new Object[]{type, data});
    }

    /** Receives and decodes the channel's video for the attached monitors. The flags are not used. */
    public void TK_startShow(int ch, boolean live, boolean softDecode, boolean unused) {
        if (ch < 0) {
            return;
        }
        AVChannel channel = obtainChannel(ch);
        synchronized (channel) {
            // At most one video thread per channel; a repeat call only sets bIsInLive again.
            if (channel.videoThread == null) {
                channel.videoThread = new ThreadRecvVideo(this, channel);
                channel.videoThread.start();
            }
        }
        bIsInLive = true;
    }

    public void TK_stopShow(int ch) {
        AVChannel channel = getChannel(ch);
        if (channel != null) {
            synchronized (channel) {
                if (channel.videoThread != null) {
                    // The thread is only flagged to stop and then forgotten, so a TK_startShow
                    // right after this may run a new thread while the old one winds down.
                    channel.videoThread.running = false;
                    channel.videoThread = null;
                }
            }
        }
        // bIsInLive is rebuilt from every channel: with channels 0 and 1 showing, stopping 0
        // leaves it true, and stopping 1 as well makes it false.
        boolean showing = false;
        for (AVChannel other : channels) {
            showing |= other.videoThread != null;
        }
        bIsInLive = showing;
    }

    /** Called by ThreadRecvVideo for each decoded frame. */
    void onVideoFrame(AVChannel channel, Bitmap frame, int codecId, long timeInMillis, byte[] data, int length) {
        // Kept for TK_setSnapshotByCurrentBitmap and TK_getVideoCodecId; both fields are volatile
        // so callers on other threads see the latest frame.
        channel.lastBitmap = frame;
        channel.videoCodecId = codecId;
        // The channel lock keeps this write from racing TK_stopRecording closing the stream; the
        // raw received bytes are written, not the decoded bitmap.
        synchronized (channel) {
            if (channel.recordStream != null) {
                try {
                    channel.recordStream.write(data, 0, length);
                } catch (IOException e) {
                    // A failed write ends the recording; the nested lock on the same channel is
                    // reentrant, so this call does not block.
                    TK_stopRecording(channel.getChannel());
                }
            }
        }
        for (VideoMonitor monitor : monitors) {
            // Each monitor is checked for this camera and this channel number, and only the
            // matching ones draw the frame.
            if (monitor.camera == this && monitor.channel == channel.getChannel()) {
                monitor.drawFrame(frame);
            }
        }
        for (InterfaceCtrl.SimpleIRegisterVideoDataListener listener : videoDataListeners) {
            listener.receiveVideoFrame(this, channel.getChannel(), frame, timeInMillis);
        }
    }

    public int TK_getVideoCodecId(int ch) {
        AVChannel channel = getChannel(ch);
        return channel == null ? 0 : channel.videoCodecId;
    }

    /** Writes the channel's last frame as a PNG, then tells the camera listener. */
    public boolean TK_setSnapshotByCurrentBitmap(int ch, String path, int unused) {
        AVChannel channel = getChannel(ch);
        Bitmap bitmap = channel == null ? null : channel.lastBitmap;
        // There is no snapshot without a channel and a received frame; a failed file write also
        // returns false, and the listener is told only on success.
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
        if (cameraListener != null) {
            cameraListener.OnSnapshotComplete();
        }
        return true;
    }

    /** Writes the channel's video frames, as received, to path until TK_stopRecording. */
    public boolean TK_startRecording(int ch, String path) {
        // Unlike the start calls above, this needs an existing channel and does not create one.
        AVChannel channel = getChannel(ch);
        if (channel == null) {
            return false;
        }
        synchronized (channel) {
            try {
                // Frames go to the file from the next onVideoFrame on; if the file cannot be
                // opened, recordStream stays as it was.
                channel.recordStream = new FileOutputStream(path);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public void TK_stopRecording(int ch) {
        AVChannel channel = getChannel(ch);
        if (channel == null) {
            return;
        }
        synchronized (channel) {
            if (channel.recordStream != null) {
                try {
                    channel.recordStream.close();
                } catch (IOException e) {
                    // nothing more to write
                }
                // Cleared even when close fails, so a later TK_startRecording can open a new file.
                channel.recordStream = null;
            }
        }
    }

    /** Receives the channel's audio; plays it only if play is true. */
    public void TK_startSoundToPhone(int ch, boolean play) {
        if (ch < 0) {
            return;
        }
        AVChannel channel = obtainChannel(ch);
        synchronized (channel) {
            // One receiving thread per channel; the play flag is fixed when the thread is made, so
            // changing it needs a stop and a new start.
            if (channel.audioThread == null) {
                channel.audioThread = new ThreadRecvAudio(this, channel, play);
                channel.audioThread.start();
            }
        }
    }

    public void TK_stopSoundToPhone(int ch) {
        AVChannel channel = getChannel(ch);
        if (channel == null) {
            return;
        }
        synchronized (channel) {
            if (channel.audioThread != null) {
                channel.audioThread.running = false;
                channel.audioThread = null;
            }
        }
    }

    public void TK_startSoundToDevice(int ch) {
        // Talking needs a channel that already exists from TK_start or another start call; an
        // unknown channel number is ignored.
        AVChannel channel = getChannel(ch);
        if (channel == null) {
            return;
        }
        synchronized (channel) {
            if (channel.sendAudioThread == null) {
                // The resend flag is read only here, so a later change to getResend()[0] affects
                // only the next sending thread.
                channel.sendAudioThread = new ThreadSendAudio(channel, this, getbResend() != 0);
                channel.sendAudioThread.start();
            }
        }
    }

    public void TK_stopSoundToDevice(int ch) {
        AVChannel channel = getChannel(ch);
        if (channel == null) {
            return;
        }
        synchronized (channel) {
            if (channel.sendAudioThread != null) {
                // stopThread is called under the channel lock and the field is cleared, so the
                // next TK_startSoundToDevice starts a fresh thread.
                channel.sendAudioThread.stopThread();
                channel.sendAudioThread = null;
            }
        }
    }

    public AudioCodecs getAudioCodecs() {
        return audioCodecs;
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public void setAudioRecord(AudioRecord audioRecord) {
        this.audioRecord = audioRecord;
    }

    public AcousticEchoCanceler getAcousticEchoCanceler() {
        return acousticEchoCanceler;
    }

    public void setAcousticEchoCanceler(AcousticEchoCanceler acousticEchoCanceler) {
        this.acousticEchoCanceler = acousticEchoCanceler;
    }

    /**
     * Always null here, as is getSimpleOnAudioListener, and echo cancellation is always reported
     * as off.
     */
    public InterfaceCtrl.OnAudioListener getOnAudioListener() {
        return null;
    }

    public InterfaceCtrl.OnAudioListener getSimpleOnAudioListener() {
        return null;
    }

    public boolean isEchoCancellationEnabled() {
        return false;
    }

    /**
     * Returns whatever was last stored in audioTrack, which code in this package can set; it is
     * null until then.
     */
    public AudioTrack getAudioPlayback() {
        return audioTrack;
    }
}
