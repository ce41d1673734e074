/*
 * Entry point that sets InitCamActivity.connectCount to 2. When Google Play services report
 * success, it starts an FcmTokenThread to obtain the push token off the calling thread.
 */
package com.tutk.kalay.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;

import com.tutk.kalay.InitCamActivity;

public class GoogleFcmStarter {
    public static final String TAG = "GoogleFcmStarter";
    public static boolean started;

    public static void init(String appId, Context context) {
        startFcmIfAvailable(context);
    }

    private static void startFcmIfAvailable(Context context) {
        // This runs whether or not Play services are available.
        InitCamActivity.connectCount = 2;
        if (isGoogleServiceAvailable(context)) {
            new FcmTokenThread(context).start();
        }
    }

    public static boolean isGoogleServiceAvailable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        Log.i(TAG, "jdoe google server resultCode:" + resultCode);
        // 0 is ConnectionResult.SUCCESS; any other code means services are missing, outdated or
        // disabled.
        return resultCode == 0;
    }
}
