package com.tutk.kalay;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.CameraDevice;

/**
 * InitCamActivity's listener on every saved camera. It turns session and channel states into the
 * connstus_* texts of the matching DeviceInfo, has the row redrawn, and hands the reply to a
 * password change to the activity.
 */
class ConnectListener implements IRegisterIOTCListener {
    final InitCamActivity activity;

    ConnectListener(InitCamActivity activity) {
        this.activity = activity;
    }

    private static DeviceInfo findDevice(CameraDevice camera) {
        for (DeviceInfo device : InitCamActivity.syncDeviceList) {
            if (device.uuid.equals(camera.getUuid())) {
                return device;
            }
        }
        return null;
    }

    /**
     * 1 and 3 are still trying, 2 is connected, 5 is a wrong password; anything else is offline.
     * A session that comes up (2) changes nothing: the channel says whether the camera is online.
     */
    private void setState(Camera camera, int ch, int state, boolean session) {
        if (session && state == 2) {
            return;
        }
        CameraDevice device = (CameraDevice) camera;
        DeviceInfo info = findDevice(device);
        if (info == null) {
            return;
        }
        info.connectionStatus = activity.getText(statusTextId(state)).toString();
        if (device.snapshotListener != null) {
            device.snapshotListener.onSnapshot(ch, null);
        }
    }

    /** The connstus_* text for a session or channel state. */
    static int statusTextId(int state) {
        if (state == 1 || state == 3) {
            return R.string.connstus_connecting;
        } else if (state == 2) {
            return R.string.connstus_connected;
        } else if (state == 5) {
            return R.string.connstus_wrong_password;
        }
        return R.string.connstus_disconnect;
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        setState(camera, 0, resultCode, true);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        setState(camera, avChannel, resultCode, false);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP) {
            CameraDevice device = (CameraDevice) camera;
            activity.runOnUiThread(new DeviceDataRunnable(activity, device, findDevice(device), data));
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int frameType, int size, boolean isKey) {
    }

    @Override
    public void retStartListen(Camera camera, int resultCode, Boolean avListen) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int hdl, byte[] data) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int id) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int frameType, int length, byte[] frmInfo, boolean isIframe, int codecId) {
    }
}
