package com.tutk.kalay;

import android.content.Intent;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Channel grid's camera reports: a failed channel leaves its slot; an accepted channel name is
 * saved and the grid is told to refresh.
 */
class ChannelIOTCListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final ChannelViewActivity activity;

    ChannelIOTCListener(ChannelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // 1 and 3 are still trying and 2 is connected; 5 and 6 failed.
        if (resultCode >= 5 && avChannel < this.activity.videoMonitors.length) {
            this.activity.handler.post(new ChannelCheckRunnable(this, avChannel, avChannel));
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_CHANNELNAME_RESP && AVIOCTRLDEFs.getInt(data, 4) == 0) {
            this.activity.saveChannelName(AVIOCTRLDEFs.getInt(data, 0), this.activity.newChannelName);
            this.activity.sendBroadcast(new Intent("ChangeViewReceiver"));
        }
    }
}
