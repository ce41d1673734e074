/*
 * Gathers the callback types used by the camera and its monitors. Each Simple class has empty
 * public methods, so a listener extends it and overrides only the reports it needs, as
 * AddCodeIOTCListener does with receiveChannelInfo and receiveIOCtrlData.
 * SimpleIRegisterIOTCListener has the same methods as IRegisterIOTCListener but does not implement
 * that interface, so the two are not interchangeable types.
 */
package com.tutk.IOTC.camera;

import android.graphics.Bitmap;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;

/**
 * The camera's callback types.
 */
public interface InterfaceCtrl {

    /** Channel, session, frame and IO control reports of a camera. */
    interface IRegisterIOTCListener {
        void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount);

        void receiveSessionInfo(Camera camera, int resultCode);

        /**
         * ChannelIOTCListener reads resultCode 5 or above as a failed channel; AddCodeHandler
         * takes 2 and 5 as a camera that answers.
         */
        void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

        void receiveFrameData(Camera camera, int avChannel, int frameType, int frameSize, boolean isKeyFrame);

        void retStartListen(Camera camera, int resultCode, Boolean avListen);

        void debugIOCtrlData(Camera camera, int avChannel, int type, int hdl, byte[] data);

        void debugChannelInfo(Camera camera, int avChannel, int resultCode);

        void debugSessionInfo(Camera camera, int resultCode);

        void retStartChannel(Camera camera, int avChannel, int channelId);

        void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int frameType, int length, byte[] frameInfo, boolean isIframe, int codecId);

        /**
         * ThreadIOCtrl hands the camera a copy of each reply trimmed to its received length.
         */
        void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data);
    }

    /** The same reports as IRegisterIOTCListener, each a no-op to override. */
    class SimpleIRegisterIOTCListener {
        public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        }

        public void receiveSessionInfo(Camera camera, int resultCode) {
        }

        public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        }

        public void receiveFrameData(Camera camera, int avChannel, int frameType, int frameSize, boolean isKeyFrame) {
        }

        public void retStartListen(Camera camera, int resultCode, Boolean avListen) {
        }

        public void debugIOCtrlData(Camera camera, int avChannel, int type, int hdl, byte[] data) {
        }

        public void debugChannelInfo(Camera camera, int avChannel, int resultCode) {
        }

        public void debugSessionInfo(Camera camera, int resultCode) {
        }

        public void retStartChannel(Camera camera, int avChannel, int channelId) {
        }

        public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int frameType, int length, byte[] frameInfo, boolean isIframe, int codecId) {
        }

        public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        }
    }

    /**
     * RDT callbacks with empty bodies, overridden like the other Simple classes.
     */
    class SimpleIRegisterRDTListener {
        public void onCreateRDTResp(Camera camera, int channelId) {
        }

        public void onConnectIOTCError(Camera camera, int sid) {
        }
    }

    class SimpleCameraListener implements CameraListener {
        @Override
        public void OnSnapshotComplete() {
        }
    }

    /** Monitor callbacks, delivered on the main thread. */
    class SimpleMonitorListener {
        /**
         * ChannelSlotListener overrides this to open the tapped slot's channel.
         */
        public void OnClick() {
        }

        /**
         * Gets the clamped zoom, 1.0 to 4.0, after each pinch step.
         */
        public void returnScaleLevel(float scaleLevel) {
        }

        /**
         * VideoMonitor calls this once per attach, after the first frame, always with 1 and true.
         */
        public void monitorIsReady(int scaleLevel, boolean software) {
        }
    }

    /** Each decoded video frame of a shown channel, with its time in ms, on the camera's thread. */
    class SimpleIRegisterVideoDataListener {
        /**
         * frame is the bitmap BitmapFactory decoded from the received bytes.
         */
        public void receiveVideoFrame(Camera camera, int avChannel, Bitmap frame, long timeInMillis) {
        }
    }

    /** Takes the recorded talk PCM instead of the camera's encoder. */
    interface OnAudioListener {
        void didSendAudioOutput(byte[] pcm, int length, int codecId, int avChannel);
    }
}
