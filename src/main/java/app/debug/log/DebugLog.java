package app.debug.log;

import android.util.Log;

/**
 * Debug logger of the camera layer: each form writes one line to the Android log.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
