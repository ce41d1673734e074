/*
 * Checks whether the channel is still connected on the camera of the listener's activity. If it is
 * not, the runnable detaches the video monitor stored at index and stops showing the channel.
 */
package com.tutk.kalay;

import com.tutk.utils.LogUtils;

class ChannelCheckRunnable implements Runnable
{
  final int index;
  final ChannelIOTCListener listener;
  final int channel;

  ChannelCheckRunnable(ChannelIOTCListener listener, int channel, int index)
  {
    this.listener = listener;
    this.channel = channel;
    this.index = index;
  }

  @Override
  public void run()
  {
    // Nothing happens when the camera is null or the channel is still connected. The monitor is
    // detached only if its slot at index is filled.
    if (this.listener.activity.camera != null && !this.listener.activity.camera.TK_isChannelConnected(this.channel)) {
      if (this.listener.activity.videoMonitors[this.index] != null)
        this.listener.activity.videoMonitors[this.index].TK_deattachCamera();
      LogUtils.I("IOTCamera_MyFragment", "CHANNEL_NOT_CONNECT    stopShow ");
      this.listener.activity.camera.TK_stopShow(this.channel);
    }
  }
}
