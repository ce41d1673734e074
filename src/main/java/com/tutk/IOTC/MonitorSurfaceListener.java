/*
 * Keeps a NewMediaCodecMonitor's surface state in step with its TextureView by writing each
 * callback's result straight into the monitor's fields, so the listener holds no state of its own
 * beyond the monitor reference.
 */
package com.tutk.IOTC;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import app.debug.log.DebugLog;

class MonitorSurfaceListener implements TextureView.SurfaceTextureListener {
    final NewMediaCodecMonitor monitor;

    MonitorSurfaceListener(NewMediaCodecMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        DebugLog.debug(this.monitor.tag, "surfaceCreated");
        // The new Surface wraps the texture returned by the monitor's getSurfaceTexture(), not the
        // surface argument passed in.
        this.monitor.surface = new Surface(this.monitor.getSurfaceTexture());
        this.monitor.surfaceCreated = true;
        this.monitor.surfaceDestroyed = false;
        this.monitor.surfaceWidth = width;
        this.monitor.surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
//        获得设备的旋转方向
        int rotation = ((Activity) this.monitor.activityRef.get()).getWindowManager().getDefaultDisplay().getRotation();
        // In SCALE mode a new size is kept only when the display rotation also changed; in any
        // other mode every size is stored. Example: SCALE mode, rotation unchanged, 1080x720
        // becoming 720x1080 leaves the old size in place.
        if (this.monitor.scaleMode != NewMediaCodecMonitor.ScaleMode.SCALE || this.monitor.displayRotation != rotation) {
            this.monitor.displayRotation = rotation;
            this.monitor.surfaceWidth = width;
            this.monitor.surfaceHeight = height;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        DebugLog.debug(this.monitor.tag, "surfaceDestroyed");
        // unInit runs first, so surfaceDestroyed turns true only after teardown has returned.
        this.monitor.unInit();
        this.monitor.surfaceDestroyed = true;
        // Returning false tells TextureView not to release the SurfaceTexture itself, leaving its
        // release to the app.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
