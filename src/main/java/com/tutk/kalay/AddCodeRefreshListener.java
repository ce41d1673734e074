/*
 * On click, stops the viewfinder's scan and starts a new one on the preview surface, looking both
 * views up by id in the activity each time rather than keeping them.
 */
package com.tutk.kalay;

import android.view.SurfaceView;
import android.view.View;

import com.CamLine.Pro2.R;
import com.tutk.zxing.ViewfinderView;

/**
 * Restarts the preview scan.
 */
class AddCodeRefreshListener implements View.OnClickListener {
    final add_codeActivity activity;

    AddCodeRefreshListener(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewfinderView viewfinder = (ViewfinderView) activity.findViewById(R.id.viewfinder_view);
        viewfinder.stopScan();
        viewfinder.startScan(activity, (SurfaceView) activity.findViewById(R.id.preview_view));
    }
}
