package com.tutk.kalay.camera;

import android.graphics.Bitmap;

public interface CameraSnapshotListener {
    /** Redraw the row of channel ch; bmp may be null. */
    void onSnapshot(int ch, Bitmap bmp);
}
