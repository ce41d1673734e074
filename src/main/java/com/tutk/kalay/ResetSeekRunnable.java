/*
 * Sets the playback activity's canSeek flag back to true when run.
 */
package com.tutk.kalay;

class ResetSeekRunnable implements Runnable {
  final PlaybackNewActivity activity;

    ResetSeekRunnable(PlaybackNewActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.canSeek = true;
    }
  }
