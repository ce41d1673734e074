package com.tutk.IOTC;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the monitor is a click; a double tap resets the zoom.
 */
class MonitorGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoMonitor monitor;

    MonitorGestureListener(VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        monitor.onTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        monitor.setScaleLevel(1.0f);
        return true;
    }
}
