package com.tutk.kalay;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Fisheye view's camera reports: the connection status text, the flip mode, the talk channel.
 */
class FisheyeIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final FisheyeLiveViewActivity activity;

    FisheyeIOTCListener(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // A session that comes up says nothing yet; the channel does.
        if (resultCode != 2) {
            receiveChannelInfo(camera, this.activity.selectedChannel, resultCode);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (avChannel != this.activity.selectedChannel) {
            return;
        }
        this.activity.connStatus = this.activity.getText(ConnectListener.statusTextId(resultCode)).toString();
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP && AVIOCTRLDEFs.getInt(data, 0) == this.activity.selectedChannel) {
            this.activity.flipMode = data[4];
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP) {
            // The flip buttons send only the new mode: read it back.
            camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetBrightReq.parseContent(this.activity.selectedChannel));
        }
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int channelId) {
        this.activity.runOnUiThread(new FisheyeTalkStartedRunnable(this.activity));
    }
}
