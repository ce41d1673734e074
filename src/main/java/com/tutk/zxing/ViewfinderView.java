/*
 * startScan registers as the preview holder's callback and opens the camera once a surface exists,
 * either now or in surfaceCreated. openCamera starts a decode HandlerThread and the preview, then
 * queues restart_preview and auto_focus on the UI handler. Each restart or failed decode asks for
 * one preview frame; onPreviewFrame hands it to the decode thread, which answers with
 * decode_succeeded or decode_failed, so one frame is in flight at a time. Result points from the
 * reader collect in possibleResultPoints, which onDraw takes under the view's lock. stopScan
 * releases the camera and quits the decode looper.
 */
package com.tutk.zxing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans QR codes from the camera preview shown in a SurfaceView, and draws the viewfinder over it:
 * a dimmed mask around a centred square, its frame, a moving laser line and the possible result
 * points the decoder reports. Frames are decoded one at a time on a decode thread; a result stops
 * the scan and goes to the OnCompletionScanListener on the UI thread.
 */
public class ViewfinderView extends View implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.AutoFocusCallback, Handler.Callback {

    public interface OnCompletionScanListener {
        void onCompletionScan(String text);
    }

    private static final String TAG = "ViewfinderView";
    /**
     * 2 s from the end of one focus attempt to the next one, and 80 ms between animation frames.
     */
    private static final long AUTO_FOCUS_INTERVAL = 2000;
    private static final long ANIMATION_DELAY = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both handlers use this view as their callback, so the message ids have to be distinct across
     * the two threads.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), this);
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Added to from the decode thread and swapped out by onDraw on the UI thread, both under
     * synchronized(this).
     */
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    private OnCompletionScanListener listener;
    private boolean hasSurface;
    /**
     * scanning holds from startScan until stopScan. resultFound is set by the first decoded text;
     * it stops frame requests and the laser.
     */
    private boolean scanning;
    private boolean resultFound;
    private Camera camera;
    /**
     * Preview size in camera (landscape) pixels. It sizes each decoded frame and scales result
     * points in onDraw.
     */
    private int frameWidth, frameHeight;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private int laserPos;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are tried, and the callback receives candidate points while a frame is
        // being decoded.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(this));
        reader.setHints(hints);
    }

    public void setOnCompletionScanListener(OnCompletionScanListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the preview and the scan once the preview surface exists. Without a camera nothing is
     * scanned.
     */
    public void startScan(Activity activity, SurfaceView previewView) {
        scanning = true;
        resultFound = false;
        SurfaceHolder holder = previewView.getHolder();
        // Removing before adding keeps a repeated startScan from registering the callback twice.
        holder.removeCallback(this);
        holder.addCallback(this);
        // Without a surface yet, surfaceCreated opens the camera later, because scanning is
        // already true.
        if (hasSurface) {
            openCamera(holder);
        }
        invalidate();
    }

    public void stopScan() {
        scanning = false;
        // Drops queued focus and frame requests, so none of them reaches a released camera.
        uiHandler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            // Quit is queued behind any frame already sent, so that frame is decoded first.
            // Clearing decodeHandler makes onPreviewFrame drop later frames.
            decodeHandler.sendEmptyMessage(QrcodeMessageIds.qrcode_id_quit);
            decodeThread = null;
            decodeHandler = null;
        }
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Called from the decode thread while onDraw swaps the list on the UI thread.
        synchronized (this) {
            possibleResultPoints.add(point);
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // A camera that is already open gets neither a second camera nor a second decode thread.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Only the display is turned for portrait; the frames passed to the decoder stay in
            // landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.e(TAG, "camera unavailable: " + e);
            // A partly opened camera is released so that it can be opened again later.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        decodeThread = new HandlerThread("qrdecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this);
        camera.startPreview();
        // restart_preview asks for the first frame, and auto_focus starts the focus loop.
        uiHandler.sendEmptyMessage(QrcodeMessageIds.qrcode_id_restart_preview);
        uiHandler.sendEmptyMessage(QrcodeMessageIds.qrcode_id_auto_focus);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (scanning) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decodeHandler != null) {
            // arg1 and arg2 carry the frame width and height, and obj carries the YUV bytes.
            decodeHandler.obtainMessage(QrcodeMessageIds.qrcode_id_decode, frameWidth, frameHeight, data).sendToTarget();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Rescheduled whether focus succeeded or not, so focusing repeats until stopScan clears
        // the UI handler.
        uiHandler.sendEmptyMessageDelayed(QrcodeMessageIds.qrcode_id_auto_focus, AUTO_FOCUS_INTERVAL);
    }

    /**
     * Messages of both threads: decode and quit run on the decode thread, the rest on the UI
     * thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case QrcodeMessageIds.qrcode_id_decode:
            String text = null;
            try {
                // The whole unrotated frame is the crop (0, 0, full width, full height);
                // decodeWithState reuses the hints set in the constructor.
                text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                        (byte[]) msg.obj, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false)))).getText();
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // The reader is reset whether or not a code was found, ready for the next frame.
                reader.reset();
            }
            if (text != null) {
                uiHandler.obtainMessage(QrcodeMessageIds.qrcode_id_decode_succeeded, text).sendToTarget();
            } else {
                uiHandler.sendEmptyMessage(QrcodeMessageIds.qrcode_id_decode_failed);
            }
            break;
        case QrcodeMessageIds.qrcode_id_quit:
            // Stops this thread's own looper, which ends the decode thread.
            Looper.myLooper().quit();
            break;
        case QrcodeMessageIds.qrcode_id_decode_succeeded:
            // Late results after stopScan or after the first result are dropped, so the listener
            // runs at most once per startScan.
            if (scanning && !resultFound) {
                resultFound = true;
                invalidate();
                if (listener != null) {
                    listener.onCompletionScan((String) msg.obj);
                }
            }
            break;
        case QrcodeMessageIds.qrcode_id_decode_failed:
        case QrcodeMessageIds.qrcode_id_restart_preview:
            // Asks for the next frame.
            if (camera != null && !resultFound) {
                camera.setOneShotPreviewCallback(this);
            }
            break;
        case QrcodeMessageIds.qrcode_id_auto_focus:
            if (camera != null) {
                try {
                    // autoFocus can throw a RuntimeException, for example if the camera can't
                    // focus, and the loop stops after that.
                    camera.autoFocus(this);
                } catch (RuntimeException e) {
                    Log.e(TAG, "autoFocus: " + e);
                }
            }
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080×1920 view, side is 648 and the frame is (216, 636) to (864, 1284).
        int side = Math.min(width, height) * 3 / 5;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        // Once a code is found, the mask takes the result color.
        paint.setColor(getResources().getColor(resultFound ? QrcodeColorIds.qrcode_color_result_view
                : QrcodeColorIds.qrcode_color_viewfinder_mask));
        // Four bands cover everything outside the frame: top, left, right and bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(getResources().getColor(QrcodeColorIds.qrcode_color_viewfinder_frame));
        // A 2-pixel border is drawn along each edge of the frame.
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
        canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);

        // No laser, no points and no redraw request after a result or stop, which ends the
        // animation.
        if (resultFound || !scanning) {
            return;
        }
        paint.setColor(getResources().getColor(QrcodeColorIds.qrcode_color_viewfinder_laser));
        // The laser moves 8 px per frame and wraps at the frame height; Math.max keeps a zero-size
        // view from dividing by zero.
        laserPos = (laserPos + 8) % Math.max(side, 1);
        canvas.drawRect(frame.left + 4, frame.top + laserPos - 1, frame.right - 4, frame.top + laserPos + 1, paint);

        // Points come in landscape frame coordinates; the preview is turned by 90 degrees.
        List<ResultPoint> points;
        synchronized (this) {
            // The list is swapped so the decode thread appends to a fresh one; each point is drawn
            // once.
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<ResultPoint>();
        }
        if (frameWidth > 0 && frameHeight > 0) {
            paint.setColor(getResources().getColor(QrcodeColorIds.qrcode_color_possible_result_points));
            for (ResultPoint point : points) {
                // With a 1280×720 frame and a 1080×1920 view, the point (640, 360) lands at x =
                // (720 − 360)·1080/720 = 540 and y = 640·1920/1280 = 960, scaled over the whole
                // view.
                canvas.drawCircle((frameHeight - point.getY()) * width / frameHeight,
                        point.getX() * height / frameWidth, 6, paint);
            }
        }
        // Only the frame area is redrawn, 80 ms later.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
