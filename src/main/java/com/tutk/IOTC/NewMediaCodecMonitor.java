package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;

/**
 * A TextureView that video is drawn on. MonitorSurfaceListener keeps the surface fields in step
 * with the view's surface.
 */
public class NewMediaCodecMonitor extends TextureView {
    /** FIT shows the whole frame; SCALE keeps its size when the view resizes without a rotation. */
    enum ScaleMode {
        FIT, SCALE
    }

    String tag = "NewMediaCodecMonitor";
    volatile Surface surface;
    volatile boolean surfaceCreated;
    volatile boolean surfaceDestroyed;
    volatile int surfaceWidth;
    volatile int surfaceHeight;
    int displayRotation;
    WeakReference<Context> activityRef;
    ScaleMode scaleMode = ScaleMode.FIT;

    public NewMediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activityRef = new WeakReference<>(context);
        setSurfaceTextureListener(new MonitorSurfaceListener(this));
    }

    /** Stops drawing and releases the surface. */
    synchronized void unInit() {
        surfaceCreated = false;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
