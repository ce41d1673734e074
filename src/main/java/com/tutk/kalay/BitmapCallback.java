/*
 * Callback receiving a loaded bitmap together with an online-image flag.
 */
package com.tutk.kalay;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onResult(Bitmap loadedBitmap, boolean isOnlineImage);
}
