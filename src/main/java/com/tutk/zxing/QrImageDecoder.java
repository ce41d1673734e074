/*
 * Reads the file twice: first for its bounds only, to choose a power-of-two sample size, then for
 * the pixels. The pixels are copied to an int array, the bitmap is recycled, and a QR reader runs
 * with TRY_HARDER. Results are reported only through the callback.
 */
package com.tutk.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from an image file (an album pick). Runs on the caller's thread.
 */
public final class QrImageDecoder {

    public interface DecodeCallback {
        void onDecodeSuccess(String text);

        void onDecodeFailed();
    }

    private static final int MAX_SIDE = 1024;

    private QrImageDecoder() {
    }

    /**
     * A null or unreadable path, or an image without a QR code, ends in onDecodeFailed.
     */
    public static void decode(String imagePath, DecodeCallback cb) {
        Bitmap bitmap = null;
        if (imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With bounds-only set, this fills outWidth and outHeight without allocating pixels.
            decodeFile(imagePath, options);
            int sample = 1;
            // For 3000×2000, the sample goes 1 to 2 (1500 still exceeds 1024) to 4, so the image
            // decodes at about 750×500.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = decodeFile(imagePath, options);
        }
        if (bitmap == null) {
            cb.onDecodeFailed();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // RGBLuminanceSource takes ARGB ints, so the pixels are copied out before the bitmap is
        // recycled.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            cb.onDecodeFailed();
            return;
        }
        cb.onDecodeSuccess(text);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // The stream is closed on every path; an IOException, such as a missing file, gives null,
        // which decode treats as a failure.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
