/*
 * Acts on the camera's playback-control replies posted by PlaybackIOTCListener and ignores every
 * other message type. Each reply carries a command at byte 0 and a result at byte 4, read with
 * AVIOCTRLDEFs.getInt. START opens the AV channel the first time, then sets the seek range and the
 * playing state. PAUSE flips play and pause. STOP and END tear the channel down in reverse order
 * and reset channelIndex to -1, the no-channel value that the frame and seek listeners test.
 */
package com.tutk.kalay;

import android.os.Message;
import android.view.View;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.util.WeakHandler;

class PlaybackUiMessageListener implements WeakHandler.MessageListener {
    final PlaybackNewActivity activity;

    PlaybackUiMessageListener(PlaybackNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP) {
            return;
        }
        byte[] data = msg.getData().getByteArray("data");
        int command = AVIOCTRLDEFs.getInt(data, 0);
        int result = AVIOCTRLDEFs.getInt(data, 4);
        switch (command) {
        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START:
            // result is the AV channel the clip plays on. A resume keeps the channel it already shows.
            if (result < 0) {
                // A negative result changes nothing here, so the pending delay runnable is what
                // re-enables the button.
                break;
            }
            // -1 means no channel is open; a resume reply keeps the open channel and only
            // refreshes duration and state.
            if (activity.channelIndex < 0) {
                activity.channelIndex = result;
                // Order: start the channel, then display and sound, then attach the monitor; STOP
                // and END undo these in reverse.
                activity.camera.TK_start(result);
                activity.camera.TK_startShow(result, false, NewMultiViewActivity.isCodecUnavailable, false);
                activity.camera.TK_startSoundToPhone(result, activity.soundOn);
                activity.videoMonitor.TK_attachCamera(activity.camera, result);
            }
            // The int at byte 8 is the clip length, used as the bar's max in the same seconds as
            // currentPos.
            activity.totalDuration = AVIOCTRLDEFs.getInt(data, 8);
            activity.seekBar.setMax(activity.totalDuration);
            PlaybackNewActivity.playState = PlaybackNewActivity.PLAYING;
            activity.playPauseBtn.setBackgroundResource(R.drawable.btn_pause);
            // The start is confirmed, so the pending DELAY fallback is cancelled.
            activity.uiHandler.removeCallbacks(activity.delayRunnable);
            activity.progressBar.setVisibility(View.GONE);
            activity.playPauseBtn.setEnabled(true);
            break;
        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE:
            // The reply gives no target state; the activity flips its own play or pause state.
            activity.togglePlayPause();
            activity.playPauseBtn.setEnabled(true);
            break;
        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP:
        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END:
            // The next click on the button starts the clip again.
            if (activity.channelIndex >= 0) {
                activity.camera.TK_stopSoundToPhone(activity.channelIndex);
                activity.camera.TK_stopShow(activity.channelIndex);
                activity.videoMonitor.TK_deattachCamera();
                activity.camera.TK_stop(activity.channelIndex);
                // From here the frame and seek listeners ignore this clip until the next START
                // opens a channel.
                activity.channelIndex = -1;
            }
            PlaybackNewActivity.playState = PlaybackNewActivity.PAUSE;
            activity.playPauseBtn.setBackgroundResource(R.drawable.btn_video_play);
            activity.playPauseBtn.setEnabled(true);
            break;
        }
    }
}
