/*
 * Records microphone audio and streams it to a camera as a talk-back channel, through an AV server
 * started on a free IOTC session channel. run claims the channel, announces it with SPEAKERSTART,
 * starts the server, sets up the encoder and then loops reading PCM from an AudioRecord kept on
 * the camera. Each read is handed to the camera's audio listeners when any are set. Otherwise it
 * goes through processRecordedAudio, which applies optional echo cancellation and noise
 * suppression, then encodes the buffer and sends it with a frame header. stopThread, called from
 * another thread, exits the server, sends SPEAKERSTOP and clears the volatile running flag, so run
 * leaves its loop and releases the encoder, recorder, canceller, server and channel. Listeners
 * learn the result of each start step through retStartChannel.
 */
package com.tutk.IOTC;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.tutk.libSLC.AcousticEchoCanceler;
import com.tutk.utils.LogUtils;
import com.tutk.webrtc.NoiseSuppressor;

import java.util.ArrayList;

public class ThreadSendAudio extends Thread {
    private final String logTag = "Debug_ThreadSendAudio" + ThreadSendAudio.class.getSimpleName();
    private final String threadTag = "ThreadSendAudio";
    // Set here rather than in run, so a stop that comes before run starts is not undone.
    private volatile boolean running = true;
    private AVChannel avChannel;
    /**
     * Index returned by the AV server start; -1 while no server is held, and a failed start resets
     * its negative code back to -1.
     */
    private int avIndex = -1;
    /**
     * Session channel claimed in run for the server; -1 when none is held, and both stopThread and
     * run's cleanup act only on a non-negative value.
     */
    private int chIndex = -1;
    private Camera camera;
    /**
     * Allocated in run after the encoder is set up, at the encoder's output buffer size, and
     * reused for every frame that processRecordedAudio encodes.
     */
    private byte[] encodeBuffer;
    private final int defaultSampleRate = 8000;
    /**
     * run overwrites this and sampleRateFlag from the channel's sample rate before the server starts.
     * sampleRateFlag then goes into the flags of every sent frame.
     */
    private int audioSampleRate = 8000;
    private int sampleRateFlag = 3;
    short sampleMax = 32512;
    short sampleMin = -32512;
    private ArrayList<Object> pendingItems = new ArrayList<>();

    /**
     * resend picks the server start mode: resend = 1 in the AVAPI3 config, or avServStart3 rather
     * than avServStart2 in the older path.
     */
    public ThreadSendAudio(AVChannel av, Camera cam, boolean resend) {
        this.avChannel = av;
        this.camera = cam;
        this.resendEnabled = resend;
    }

    /**
     * Tears down the server only when both the session and the channel index are valid. Clearing
     * running ends the send loop, and run then stops the server and turns the channel off. Command
     * SPEAKERSTOP carries the same channel index that SPEAKERSTART announced at start.
     */
    public void stopThread() {
        LogUtils.I(this.threadTag, "=====ThreadSendAudio   stopThread() ===");
        if (this.camera.getSID() >= 0) {
            int talkChannel = this.chIndex;
            if (talkChannel >= 0) {
                // avServExit takes the session and channel index rather than avIndex, which run
                // sets only after the start call returns.
                AVAPIs.avServExit(this.camera.getSID(), this.chIndex);
                this.camera.TK_sendIOCtrlToChannel(this.avChannel.getChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(talkChannel));
            }
        }
        // Cleared after the exit call and SPEAKERSTOP, so run's cleanup starts only once both have
        // been issued.
        this.running = false;
    }

    @Override
    public void run() {
        LogUtils.I(this.threadTag, "=====ThreadSendAudio start ===");
        // Only the null check uses this local; every later step reads this.camera again.
        Camera camera = this.camera;
        if (camera == null) {
            LogUtils.E(this.threadTag, "===ThreadSendAudio mCamera==null exit===");
            return;
        }
        // Without a session, listeners get the negative SID as their result and nothing is claimed
        // or started.
        if (camera.getSID() < 0) {
            for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
                this.camera.getIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), this.camera.getSID());
            }
            for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
                this.camera.getSimpleIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), this.camera.getSID());
            }
            LogUtils.I(this.threadTag, "=== ThreadSendAudio exit because SID < 0 ===" + this.camera.getSID());
            return;
        }
        // A negative result here goes to listeners as the start result, and the thread ends before
        // SPEAKERSTART is sent.
        this.chIndex = IOTCAPIs.IOTC_Session_Get_Free_Channel(this.camera.getSID());
        LogUtils.I(this.threadTag, "SID = " + this.camera.getSID() + ", chIndexForSendAudio = " + this.chIndex);
        if (this.chIndex < 0) {
            for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
                this.camera.getIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), this.chIndex);
            }
            for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
                this.camera.getSimpleIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), this.chIndex);
            }
            LogUtils.E(this.threadTag, "=== ThreadSendAudio exit becuase no more channel for connection ===");
            return;
        }
        AVChannel channel = this.avChannel;
        if (channel == null) {
            LogUtils.E(this.threadTag, "=== ThreadSendAudio mAVChannel==null===");
            return;
        }
        int sampleRate = channel.getSampleRate();
        // The encoder maps the channel's rate code two ways: to Hz, for the encoder and a new
        // recorder, and to the flag value placed in each frame header.
        this.audioSampleRate = this.camera.getAudioCodecs().encoder.toSampleRateHz(sampleRate);
        this.sampleRateFlag = this.camera.getAudioCodecs().encoder.toSampleRateFlag(sampleRate);
        // SPEAKERSTART is sent before the server starts, carrying the channel index just taken.
        this.camera.TK_sendIOCtrlToChannel(this.avChannel.getChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(this.chIndex));
        LogUtils.I(this.threadTag, "start avServerStart(" + this.camera.getSID() + ", " + this.chIndex + ") mAudioSample_rate = " + this.audioSampleRate + " mAudioSample = " + this.sampleRateFlag);
        String viewAcc = "";
        String viewPwd = "";
        // The AVAPI3 path starts through avServStartEx with a config: 30 as timeout, server type
        // 0, security mode 0, and the callback objects defined below.
        if (Camera.isAVAPI3) {
            St_AVServStartInConfig avServInConfig = new St_AVServStartInConfig();
            St_AVServStartOutConfig avServOutConfig = new St_AVServStartOutConfig();
            avServInConfig.iotc_session_id = this.camera.getSID();
            avServInConfig.iotc_channel_id = this.chIndex;
            avServInConfig.timeout_sec = 30;
            avServInConfig.server_type = 0;
            if (this.resendEnabled) {
                avServInConfig.resend = 1;
            } else {
                avServInConfig.resend = 0;
            }
            avServInConfig.security_mode = 0;
            avServInConfig.password_auth = new PasswordAuthRequest();
            avServInConfig.token_auth = new TokenAuthRequest();
            avServInConfig.token_request = new TokenRequest();
            avServInConfig.token_delete = new TokenDeleteRequest();
            avServInConfig.identity_array_request = new IdentityArrayRequest();
            avServInConfig.ability_request = new AbilityRequest();
            avServInConfig.change_password_request = new ChangePasswordRequest();
            this.avIndex = AVAPIs.avServStartEx(avServInConfig, avServOutConfig);
        } else if (this.resendEnabled) {
            this.avIndex = AVAPIs.avServStart3(this.camera.getSID(), "", "", 10, 0, this.chIndex, this.camera.getResend());
        } else {
            this.avIndex = AVAPIs.avServStart2(this.camera.getSID(), viewAcc, viewPwd, 10, 0, this.chIndex);
        }
        LogUtils.I(this.logTag, "[AVAPIs.avServStart]-chIndexForSendAudio = " + this.chIndex + ", avIndexForSendAudio = " + this.avIndex + " ,  mAudioSpeakCodec:" + this.avChannel.mAudioSpeakCodec);
        // Listeners receive avIndex, so success reports a non-negative index and failure its
        // negative code before the check below.
        for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
            this.camera.getIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), this.avIndex);
        }
        for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
            this.camera.getSimpleIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), this.avIndex);
        }
        // On start failure only the channel is turned off. The indices reset to -1, so a later
        // stopThread skips avServExit.
        if (this.avIndex < 0) {
            int channelToClose = this.chIndex;
            if (channelToClose >= 0) {
                IOTCAPIs.IOTC_Session_Channel_OFF(this.camera.getSID(), channelToClose);
            }
            this.avIndex = -1;
            this.chIndex = -1;
            return;
        }
        // The encoder is configured and then opened for the speak codec at audioSampleRate; a
        // false result from initEncoder means that codec is not supported.
        this.camera.getAudioCodecs().encoder.configure(512, 512);
        boolean codecSupport = this.camera.getAudioCodecs().encoder.initEncoder(this.avChannel.mAudioSpeakCodec, this.audioSampleRate, 1, 0);
        if (!codecSupport) {
            // -99 reports an unsupported speak codec to the listeners
            for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
                this.camera.getIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), -99);
            }
            for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
                this.camera.getSimpleIOTCListeners().get(i).retStartChannel(this.camera, this.avChannel.getChannel(), -99);
            }
            LogUtils.E(this.threadTag, "Can not find this encode format ( " + this.avChannel.mAudioSpeakCodec + "), -99");
            // The server and its channel are released as at the end of the send loop; chIndex is
            // kept, so stopThread still sends SPEAKERSTOP for the SPEAKERSTART sent at start.
            AVAPIs.avServStop(this.avIndex);
            IOTCAPIs.IOTC_Session_Channel_OFF(this.camera.getSID(), this.chIndex);
            return;
        }
        // A recorder the camera already holds is reused and not restarted. A new one records from
        // the mic, mono, 16-bit PCM, at the encoder rate with the minimum buffer size.
        if (this.camera.getAudioRecord() == null) {
            this.camera.setAudioRecord(new AudioRecord(MediaRecorder.AudioSource.MIC, this.audioSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(this.audioSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            this.camera.getAudioRecord().startRecording();
        }
        // Each read requests exactly the encoder's input size, but read may return fewer bytes,
        // and that count is what gets passed on.
        byte[] rawBuffer = new byte[this.camera.getAudioCodecs().encoder.getInputBufferSize()];
        this.encodeBuffer = new byte[this.camera.getAudioCodecs().encoder.getOutputBufferSize()];
        this.noiseSuppressor = new NoiseSuppressor();
        // Suppression is set up at the recorder's own rate, which for a reused recorder need not
        // equal audioSampleRate; it is used only if init returns true.
        this.noiseSuppressEnabled = this.noiseSuppressor.init(this.camera.getAudioRecord().getSampleRate());
        while (this.running) {
            if (codecSupport) {
                int read = this.camera.getAudioRecord().read(rawBuffer, 0, rawBuffer.length);
                // Zero or a negative error code from read skips the iteration, and the loop reads
                // again while running stays true.
                if (read <= 0) {
                    continue;
                }
                // without an audio listener the recorded data is encoded and sent here
                if (this.camera.getOnAudioListener() == null && this.camera.getSimpleOnAudioListener() == null) {
                    processRecordedAudio(rawBuffer, read, false);
                    continue;
                }
                // With a listener present nothing is encoded or sent here; each listener that is
                // set gets the raw PCM, its byte count, the speak codec and the channel number.
                if (this.camera.getOnAudioListener() != null) {
                    this.camera.getOnAudioListener().didSendAudioOutput(rawBuffer, read, this.avChannel.mAudioSpeakCodec, this.avChannel.getChannel());
                }
                if (this.camera.getSimpleOnAudioListener() != null) {
                    this.camera.getSimpleOnAudioListener().didSendAudioOutput(rawBuffer, read, this.avChannel.mAudioSpeakCodec, this.avChannel.getChannel());
                }
            }
        }
        // After the loop, the suppressor and encoder are released first. The camera's recorder and
        // echo canceller are then stopped and cleared, so the next talk session creates new ones.
        this.noiseSuppressor.release();
        this.camera.getAudioCodecs().encoder.releaseEncoder();
        if (this.camera.getAudioRecord() != null) {
            this.camera.getAudioRecord().stop();
            this.camera.getAudioRecord().release();
            this.camera.setAudioRecord(null);
        }
        if (this.camera.getAcousticEchoCanceler() != null) {
            this.camera.getAcousticEchoCanceler().close();
            this.camera.setAcousticEchoCanceler(null);
        }
        // Server and channel are stopped only while still held; a failed server start has already
        // turned the channel off, reset both fields to -1 and returned.
        int avIndexToStop = this.avIndex;
        if (avIndexToStop >= 0) {
            AVAPIs.avServStop(avIndexToStop);
        }
        int openChannel = this.chIndex;
        if (openChannel >= 0) {
            IOTCAPIs.IOTC_Session_Channel_OFF(this.camera.getSID(), openChannel);
        }
        // After reset, a stopThread made after exit does nothing to the session.
        this.avIndex = -1;
        this.chIndex = -1;
        LogUtils.I(this.threadTag, "===ThreadSendAudio exit===");
    }

    /**
     * Answers a password request by setting the output to an empty string and returning 0.
     */
    private class PasswordAuthRequest implements AVAPIs.avPasswordAuthFn {
        @Override
        public int password_auth(String account, String[] password) {
            password[0] = "";
            return 0;
        }
    }

    /**
     * Returns 1 without writing to the token array.
     */
    private class TokenAuthRequest implements AVAPIs.avTokenAuthFn {
        @Override
        public int token_auth(String identity, String[] token) {
            return 1;
        }
    }

    /**
     * Returns 1 without writing to the token array.
     */
    private class TokenRequest implements AVAPIs.avTokenRequestFn {
        @Override
        public int token_request(int avIndex, String identity, String description, String[] token) {
            return 1;
        }
    }

    /**
     * Returns 1 for any identity.
     */
    private class TokenDeleteRequest implements AVAPIs.avTokenDeleteFn {
        @Override
        public int token_delete(int avIndex, String identity) {
            return 1;
        }
    }

    /**
     * Leaves the identity list and the result array unchanged.
     */
    private class IdentityArrayRequest implements AVAPIs.avIdentityArrayRequestFn {
        @Override
        public void identity_array_request(int avIndex, ArrayList<St_AvIdentity> identities, int[] result) {
        }
    }

    /**
     * Leaves the ability array unchanged.
     */
    private class AbilityRequest implements AVAPIs.avAbilityRequestFn {
        @Override
        public void ability_request(int avIndex, String[] ability) {
        }
    }

    /**
     * Logs only the account name and returns 1; the password and key arguments are not used.
     */
    private class ChangePasswordRequest implements AVAPIs.avChangePasswordRequestFn {
        @Override
        public int change_password_request(int avIndex, String account, String old_password, String new_password, String new_iotc_authkey) {
            Log.i(ThreadSendAudio.this.threadTag, " account = " + account);
            return 1;
        }
    }

    /**
     * Flags = (sampleRateFlag << 2) | 2; for sampleRateFlag 3 that is 12 | 2 = 14. The millisecond clock
     * is cast to int, keeping only the low 32 bits, so the timestamp wraps.
     */
    private void sendEncodedFrame(int codecId, byte[] audioEncData, int encodedBufLen) {
        // flags: sample-rate value shifted left by two, combined with the fixed format bits
        byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) codecId, (byte) ((this.sampleRateFlag << 2) | 2), (byte) 0, (byte) 0, (int) System.currentTimeMillis());
        AVAPIs.avSendAudioData(this.avIndex, audioEncData, encodedBufLen, frameInfo, 16);
    }

    /**
     * Set from the suppressor's init result in run; while false, processRecordedAudio skips
     * suppression entirely.
     */
    private boolean noiseSuppressEnabled = false;
    /**
     * Field initialisers run before the constructor body whatever their place in the source, so
     * the constructor's value is the one kept.
     */
    private boolean resendEnabled = false;
    /**
     * Created in run just before the loop and released after it.
     */
    private NoiseSuppressor noiseSuppressor = null;

    /**
     * The canceller is fed the buffer only when the camera enables echo cancellation, a playback
     * exists and bypassAec is false. A false result from noise suppression drops the frame.
     * Otherwise the same array is encoded and sent whenever encode returns a positive length.
     */
    public void processRecordedAudio(byte[] audioBuf, int audioBufLen, boolean bypassAec) {
        if (this.camera.isEchoCancellationEnabled() && this.camera.getAudioPlayback() != null && !bypassAec) {
            // The canceller is created on first use, sized from the recorder's rate and bit depth
            // (8-bit PCM counts as 8, anything else as 16).
            if (this.camera.getAcousticEchoCanceler() == null) {
                this.camera.setAcousticEchoCanceler(new AcousticEchoCanceler());
                this.camera.getAcousticEchoCanceler().Open(this.camera.getAudioRecord().getSampleRate(), this.camera.getAudioRecord().getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
            }
            this.camera.getAcousticEchoCanceler().Play(audioBuf, audioBufLen);
        }
        if (this.noiseSuppressEnabled) {
            if (!this.noiseSuppressor.process(audioBuf)) {
                return;
            }
        }
        if (audioBuf != null) {
            int encodeLen = this.camera.getAudioCodecs().encoder.encode(audioBuf, audioBufLen, this.encodeBuffer);
            if (encodeLen > 0) {
                sendEncodedFrame(this.avChannel.mAudioSpeakCodec, this.encodeBuffer, encodeLen);
            }
        }
    }
}
