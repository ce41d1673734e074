/*
 * Handles a Wi-Fi setup timeout: it hides the activity's progress view and shows a short toast
 * with the timeout text. Because it touches views, it must run on the UI thread.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.CamLine.Pro2.R;

class WifiTimeoutRunnable implements Runnable
{
    final SetWiFiActivity activity;
  WifiTimeoutRunnable(SetWiFiActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
      activity.progressView.setVisibility(View.GONE);
      Toast.makeText(activity, activity.getResources().getString(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
  }
}
