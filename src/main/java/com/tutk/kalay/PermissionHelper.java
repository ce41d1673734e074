/*
 * The two checkOrRequest wrappers cover audio and storage. Both request one permission with
 * request code 1, so the result callback cannot tell them apart by code. hasRecordPermission only
 * tests and never requests.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * The live views' checks: each check* asks for a missing permission and returns false.
 */
public class PermissionHelper {

    public static boolean checkAudioPermission(Activity activity) {
        return checkOrRequest(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasRecordPermission(Context context) {
        return context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkStoragePermission(Activity activity) {
        return checkOrRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean checkOrRequest(Activity activity, String permission) {
        if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: false means not granted yet, and the user's answer arrives
        // later in the activity's permission-result callback.
        activity.requestPermissions(new String[]{permission}, 1);
        return false;
    }
}
