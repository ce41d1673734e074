package com.tutk.utils;

import android.util.Log;

/**
 * Logger of the camera threads: I for information, E for errors.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
