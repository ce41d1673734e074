package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * Shows the video of one camera channel. Frames are drawn, scaled to fit and zoomed by a pinch,
 * while the view has a surface; without one they are dropped. Monitor callbacks run on the main
 * thread: monitorIsReady on the first frame, OnClick on a tap, returnScaleLevel on a pinch
 * (exactly 1.0f when a double tap resets the zoom).
 */
public class VideoMonitor extends NewMediaCodecMonitor {
    private static final float MAX_SCALE = 4.0f;

    Camera camera;
    int channel = -1;
    private InterfaceCtrl.SimpleMonitorListener monitorListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private volatile float scaleLevel = 1.0f;
    private boolean ready;
    private volatile int frameCount;

    public VideoMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new MonitorGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new MonitorScaleListener(this));
    }

    public void TK_setMonitorListener(InterfaceCtrl.SimpleMonitorListener listener) {
        this.monitorListener = listener;
    }

    /** Shows channel ch of camera. A null camera or a negative channel does nothing. */
    public void TK_attachCamera(Camera camera, int ch) {
        if (camera == null || ch < 0) {
            return;
        }
        TK_deattachCamera();
        synchronized (this) {
            this.camera = camera;
            this.channel = ch;
            this.ready = false;
        }
        camera.monitors.add(this);
    }

    public void TK_deattachCamera() {
        Camera attached = this.camera;
        if (attached != null) {
            attached.monitors.remove(this);
        }
        synchronized (this) {
            this.camera = null;
            this.channel = -1;
        }
    }

    /** The number of frames received since the view was made. */
    public int getFrameCount() {
        return frameCount;
    }

    /** Called from the camera's video thread. */
    void drawFrame(Bitmap frame) {
        frameCount++;
        boolean first;
        synchronized (this) {
            first = !ready;
            ready = true;
            if (surfaceCreated && surfaceWidth > 0 && surfaceHeight > 0) {
                Canvas canvas = lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(frame, null, frameRect(frame), paint);
                    unlockCanvasAndPost(canvas);
                }
            }
        }
        if (first) {
            mainHandler.post(new MonitorReadyRunnable(this));
        }
    }

    /** The frame fitted into the surface, keeping its aspect, zoomed around the centre. */
    private RectF frameRect(Bitmap frame) {
        float fit = Math.min((float) surfaceWidth / frame.getWidth(), (float) surfaceHeight / frame.getHeight()) * scaleLevel;
        float w = frame.getWidth() * fit;
        float h = frame.getHeight() * fit;
        float left = (surfaceWidth - w) / 2;
        float top = (surfaceHeight - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    void onReady() {
        if (monitorListener != null) {
            monitorListener.monitorIsReady(1, true);
        }
    }

    void onTap() {
        if (monitorListener != null) {
            monitorListener.OnClick();
        }
    }

    void setScaleLevel(float level) {
        scaleLevel = Math.max(1.0f, Math.min(MAX_SCALE, level));
        if (monitorListener != null) {
            monitorListener.returnScaleLevel(scaleLevel);
        }
    }

    float getScaleLevel() {
        return scaleLevel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
