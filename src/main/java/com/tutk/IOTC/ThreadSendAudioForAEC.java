/*
 * Encodes and sends to a camera audio frames that other code queues through addFrame, rather than
 * recording from the microphone itself. run claims a free session channel, announces it with
 * SPEAKERSTART, starts an AV server with avServStart2 and opens the encoder for the speak codec.
 * It then polls a synchronized list, taking frames from the front and encoding and sending each
 * one. start sets the volatile running flag before the thread begins. stopThread exits the server,
 * sends SPEAKERSTOP and clears the flag, after which run releases the encoder, server and channel.
 */
package com.tutk.IOTC;

import android.util.Log;

import com.tutk.IOTC.camera.InterfaceCtrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.debug.log.DebugLog;

public class ThreadSendAudioForAEC extends Thread {
    private final String logTag = "IOTCamera_ThreadSendAudioForAEC";
    private int audioSampleRate = 8000;
    private int sampleRateFlag = 3;
    /**
     * Set true only by start; if run were called directly, the send loop would not execute and run
     * would go straight to cleanup.
     */
    private volatile boolean running = false;
    private int avIndex = -1;
    private int chIndex = -1;
    private AVChannel avChannel = null;
    private Camera camera = null;
    /**
     * Shared between addFrame callers and the run thread; frames are removed from index 0, so they
     * are sent in the order they were added.
     */
    private List<AudioFrame> pendingFrames = Collections.synchronizedList(new ArrayList<AudioFrame>());
    private byte[] encodeBuffer = null;

    public ThreadSendAudioForAEC(AVChannel av, Camera cam) {
        this.avChannel = av;
        this.camera = cam;
    }

    /**
     * Frames are only queued here; the list has no size limit, and frames added after the loop
     * ends stay in it unsent.
     */
    public void addFrame(AudioFrame frame) {
        this.pendingFrames.add(frame);
    }

    @Override
    public void run() {
        // The thread was built without a Runnable target, so Thread.run does nothing here.
        super.run();
        DebugLog.info(this.logTag, "=== ThreadSendAudioForAEC start    mAVChannel:" + this.avChannel.getChannel());
        // Without a session, IOTC listeners get the negative SID, while simple listeners get
        // chIndex, which is still -1 at this point.
        if (this.camera.getSID() < 0) {
            for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
                InterfaceCtrl.IRegisterIOTCListener listener = this.camera.getIOTCListeners().get(i);
                DebugLog.debug(this.logTag, "[retStartChannel]-1-mSID = " + this.camera.getSID());
                listener.retStartChannel(this.camera, this.avChannel.getChannel(), this.camera.getSID());
            }
            for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
                InterfaceCtrl.SimpleIRegisterIOTCListener listener = this.camera.getSimpleIOTCListeners().get(i);
                DebugLog.debug(this.logTag, "[retStartChannel]-2-chIndexForSendAudio = " + this.chIndex);
                listener.retStartChannel(this.camera, this.avChannel.getChannel(), this.chIndex);
            }
            DebugLog.info(this.logTag, "=== ThreadSendAudio exit because SID < 0 ===");
            return;
        }
        // A negative result here goes to every listener, and the thread ends before SPEAKERSTART
        // is sent.
        this.chIndex = IOTCAPIs.IOTC_Session_Get_Free_Channel(this.camera.getSID());
        if (this.chIndex < 0) {
            for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
                InterfaceCtrl.IRegisterIOTCListener listener = this.camera.getIOTCListeners().get(i);
                DebugLog.debug(this.logTag, "[retStartChannel]-2-chIndexForSendAudio = " + this.chIndex);
                listener.retStartChannel(this.camera, this.avChannel.getChannel(), this.chIndex);
            }
            for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
                InterfaceCtrl.SimpleIRegisterIOTCListener listener = this.camera.getSimpleIOTCListeners().get(i);
                DebugLog.debug(this.logTag, "[retStartChannel]-2-chIndexForSendAudio = " + this.chIndex);
                listener.retStartChannel(this.camera, this.avChannel.getChannel(), this.chIndex);
            }
            DebugLog.info(this.logTag, "=== ThreadSendAudio exit becuase no more channel for connection ===");
            return;
        }
        AVChannel channel = this.avChannel;
        if (channel == null) {
            DebugLog.info(this.logTag, "=== ThreadSendAudio mAVChannel==null===");
            return;
        }
        int sample = channel.getSampleRate();
        // The same rate code gives both the encoder rate in Hz and the flag written into each
        // frame header.
        this.audioSampleRate = this.camera.getAudioCodecs().encoder.toSampleRateHz(sample);
        this.sampleRateFlag = this.camera.getAudioCodecs().encoder.toSampleRateFlag(sample);
        this.camera.TK_sendIOCtrlToChannel(this.avChannel.getChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(this.chIndex));
        DebugLog.info(this.logTag, "start avServerStart(" + this.camera.getSID() + ", " + this.chIndex + ") mAudioSample_rate = " + this.audioSampleRate + " mAudioSample = " + this.sampleRateFlag);
        String viewAcc = "";
        String viewPwd = "";
        // Only avServStart2 is used: empty account and password, 10 as timeout and type 0, with no
        // resend or AVAPI3 path.
        this.avIndex = AVAPIs.avServStart2(this.camera.getSID(), viewAcc, viewPwd, 10, 0, this.chIndex);
        // Listeners receive avIndex, so a failed server start reaches them as its negative result.
        for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
            InterfaceCtrl.IRegisterIOTCListener listener = this.camera.getIOTCListeners().get(i);
            DebugLog.debug(this.logTag, "[retStartChannel]-2-avIndexForSendAudio = " + this.avIndex);
            listener.retStartChannel(this.camera, this.avChannel.getChannel(), this.avIndex);
        }
        for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
            InterfaceCtrl.SimpleIRegisterIOTCListener listener = this.camera.getSimpleIOTCListeners().get(i);
            DebugLog.debug(this.logTag, "[retStartChannel]-2-avIndexForSendAudio = " + this.avIndex);
            listener.retStartChannel(this.camera, this.avChannel.getChannel(), this.avIndex);
        }
        // On failure only the channel is turned off; with both indices reset to -1, a later
        // stopThread skips avServExit and SPEAKERSTOP.
        if (this.avIndex < 0) {
            DebugLog.info(this.logTag, "false avServerStart(" + this.camera.getSID() + ", " + this.chIndex + ") : " + this.avIndex);
            int channelToClose = this.chIndex;
            if (channelToClose >= 0) {
                IOTCAPIs.IOTC_Session_Channel_OFF(this.camera.getSID(), channelToClose);
            }
            this.avIndex = -1;
            this.chIndex = -1;
            return;
        }
        DebugLog.info(this.logTag, "true avServerStart(" + this.camera.getSID() + ", " + this.chIndex + ") : " + this.avIndex);
        this.camera.getAudioCodecs().encoder.configure(512, 512);
        Log.e(this.logTag, "ThreadSendAudioFor Codec = " + this.avChannel.mAudioSpeakCodec);
        boolean codecSupport = this.camera.getAudioCodecs().encoder.initEncoder(this.avChannel.mAudioSpeakCodec, this.audioSampleRate, 1, 0);
        if (!codecSupport) {
            // -99 reports an unsupported speak codec to the listeners
            for (int i = 0; i < this.camera.getIOTCListeners().size(); i++) {
                InterfaceCtrl.IRegisterIOTCListener listener = this.camera.getIOTCListeners().get(i);
                DebugLog.debug(this.logTag, "[retStartChannel]-4-99");
                listener.retStartChannel(this.camera, this.avChannel.getChannel(), -99);
            }
            for (int i = 0; i < this.camera.getSimpleIOTCListeners().size(); i++) {
                InterfaceCtrl.SimpleIRegisterIOTCListener listener = this.camera.getSimpleIOTCListeners().get(i);
                DebugLog.debug(this.logTag, "[retStartChannel]-4-99");
                listener.retStartChannel(this.camera, this.avChannel.getChannel(), -99);
            }
            DebugLog.debug(this.logTag, "Can not find this encode format ( " + this.avChannel.mAudioSpeakCodec + ")");
            // The server and its channel are released as at the end of the send loop; chIndex is
            // kept, so stopThread still sends SPEAKERSTOP for the SPEAKERSTART sent at start.
            AVAPIs.avServStop(this.avIndex);
            IOTCAPIs.IOTC_Session_Channel_OFF(this.camera.getSID(), this.chIndex);
            return;
        }
        // Only an output buffer is needed, because input arrives as AudioFrame objects that each
        // carry their own data and length.
        this.encodeBuffer = new byte[this.camera.getAudioCodecs().encoder.getOutputBufferSize()];
        // frames queued through addFrame are encoded and sent until stopThread is called
        while (this.running) {
            // Only run removes from the list, so it cannot empty between the size check and
            // remove(0).
            if (this.pendingFrames.size() > 0) {
                AudioFrame frame = this.pendingFrames.remove(0);
                // A null entry is dropped and the loop moves on to the next frame.
                if (frame == null) {
                    continue;
                } else {
                    processRecordedAudio(frame.data, frame.length);
                }
            }
        }
        // After the loop only the encoder, server and channel are released; this class holds no
        // recorder or echo canceller.
        this.camera.getAudioCodecs().encoder.releaseEncoder();
        int avIndexToStop = this.avIndex;
        if (avIndexToStop >= 0) {
            AVAPIs.avServStop(avIndexToStop);
        }
        int openChannel = this.chIndex;
        if (openChannel >= 0) {
            IOTCAPIs.IOTC_Session_Channel_OFF(this.camera.getSID(), openChannel);
        }
        this.avIndex = -1;
        this.chIndex = -1;
        DebugLog.info(this.logTag, "===ThreadSendAudio exit=== mAVChannel:" + this.avChannel.getChannel());
    }

    @Override
    public void start() {
        // running is set before the thread begins, so the loop sees true on its first check.
        this.running = true;
        super.start();
    }

    /**
     * talkChannel holds chIndex as it was at the check; SPEAKERSTOP carries it, matching the
     * SPEAKERSTART sent at start.
     */
    public void stopThread() {
        int talkChannel;
        // avServExit uses the session and channel index, which are available before run has an
        // avIndex.
        if (this.camera.getSID() >= 0 && (talkChannel = this.chIndex) >= 0) {
            AVAPIs.avServExit(this.camera.getSID(), this.chIndex);
            this.camera.TK_sendIOCtrlToChannel(this.avChannel.getChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(talkChannel));
        }
        this.running = false;
    }

    /**
     * Flags = (sampleRateFlag << 2) | 2; for sampleRateFlag 3 that is 14. The int cast keeps only the
     * low 32 bits of the millisecond clock.
     */
    private void sendEncodedFrame(int codecId, byte[] audioEncData, int encodedBufLen) {
        // flags: sample-rate value shifted left by two, combined with the fixed format bits
        byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) codecId, (byte) ((this.sampleRateFlag << 2) | 2), (byte) 0, (byte) 0, (int) System.currentTimeMillis());
        AVAPIs.avSendAudioData(this.avIndex, audioEncData, encodedBufLen, frameInfo, 16);
    }

    /**
     * Encodes audioBufLen bytes into the shared encodeBuffer and sends the result when its length
     * is positive; a null buffer or camera skips the frame. No echo cancellation or noise
     * suppression is applied here.
     */
    public void processRecordedAudio(byte[] audioBuf, int audioBufLen) {
        if (audioBuf != null && this.camera != null) {
            int encodeLen = this.camera.getAudioCodecs().encoder.encode(audioBuf, audioBufLen, this.encodeBuffer);
            if (encodeLen > 0) {
                sendEncodedFrame(this.avChannel.mAudioSpeakCodec, this.encodeBuffer, encodeLen);
            }
        }
    }
}
