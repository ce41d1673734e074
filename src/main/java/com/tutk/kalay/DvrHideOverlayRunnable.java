/*
 * Hides the overlay view of the DVR live view activity by setting it to GONE.
 */
package com.tutk.kalay;

import android.view.View;

class DvrHideOverlayRunnable implements Runnable
{
  final DvrLiveViewNewActivity activity;

    DvrHideOverlayRunnable(DvrLiveViewNewActivity activity)
  {
  this.activity = activity;
  }

    @Override
    public void run()
  {
  activity.overlayView.setVisibility(View.GONE);
  }
}
