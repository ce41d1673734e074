package com.tutk.kalay;

import android.content.Intent;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Channel grid's camera reports: a failed channel leaves its slot; an accepted channel name is
 * saved and the grid is told to refresh.
 */
class ChannelViewHolder extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final ChannelViewActivity fragment;

    ChannelViewHolder(ChannelViewActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // 1 and 3 are still trying and 2 is connected; 5 and 6 failed.
        if (resultCode >= 5 && avChannel < this.fragment.videoMonitors.length) {
            this.fragment.handler.post(new ChannelCheckRunnable(this, avChannel, avChannel));
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_CHANNELNAME_RESP && AVIOCTRLDEFs.getInt(data, 4) == 0) {
            this.fragment.saveChannelName(AVIOCTRLDEFs.getInt(data, 0), this.fragment.newChannelName);
            this.fragment.sendBroadcast(new Intent("ChangeViewReceiver"));
        }
    }
}
