package com.tutk.kalay;

import com.tutk.utils.LogUtils;

class ChannelCheckRunnable implements Runnable
{
  final int index;
  final ChannelViewHolder outer;
  final int channel;

  ChannelCheckRunnable(ChannelViewHolder outer, int channel, int index)
  {
    this.outer = outer;
    this.channel = channel;
    this.index = index;
  }

  @Override
  public void run()
  {
    // Acts only when a camera exists and the channel is not connected. index picks the monitor
    // slot and channel the camera channel, so the two may differ.
    if (this.outer.fragment.camera != null && !this.outer.fragment.camera.TK_isChannelConnected(this.channel)) {
      if (this.outer.fragment.videoMonitors[this.index] != null)
        this.outer.fragment.videoMonitors[this.index].TK_deattachCamera();
      LogUtils.I("IOTCamera_MyFragment", "CHANNEL_NOT_CONNECT    stopShow ");
      this.outer.fragment.camera.TK_stopShow(this.channel);
    }
  }
}
