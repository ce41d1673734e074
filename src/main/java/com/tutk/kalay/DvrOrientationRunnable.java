/*
 * Puts the activity back into sensor portrait orientation. It then sets the static
 * NewMultiViewActivity.isEventLaunch flag to true and logs the flag's value.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class DvrOrientationRunnable implements Runnable {
  final DvrLiveViewNewActivity activity;

    DvrOrientationRunnable(DvrLiveViewNewActivity activity) {
    this.activity = activity;
    }

    @Override
    public void run() {
  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
  NewMultiViewActivity.isEventLaunch = true;
      Logger.info(DvrLiveViewNewActivity.TAG, "onKeyDown-----> isAutoRunLive = " + NewMultiViewActivity.isEventLaunch);
    }
  }
