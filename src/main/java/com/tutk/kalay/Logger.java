package com.tutk.kalay;

import android.util.Log;

/**
 * The app's logger: each form writes one line to the Android log.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
