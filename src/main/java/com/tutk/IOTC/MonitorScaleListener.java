/*
 * Multiplies the monitor's zoom by each pinch step's factor; VideoMonitor.setScaleLevel clamps the
 * product to 1..4, so 3.0 times 1.5 becomes 4.0.
 */
package com.tutk.IOTC;

import android.view.ScaleGestureDetector;

/**
 * A pinch zooms the monitor.
 */
class MonitorScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final VideoMonitor monitor;

    MonitorScaleListener(VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        monitor.setScaleLevel(monitor.getScaleLevel() * detector.getScaleFactor());
        // Returning true makes the detector measure the next factor from this event.
        return true;
    }
}
