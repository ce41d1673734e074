/*
 * check lists which of a fixed set of runtime permissions the process lacks. handle only shows a
 * toast when that list is non-empty and never requests anything. isValidPassword holds the length
 * and letter-and-digit rule that SecurityPasswordActivity applies to new passwords. hasPermissions
 * looks only at the audio permission, through PermissionHelper.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.Build;
import android.widget.Toast;

import com.CamLine.Pro2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list's permission checks and the camera password rule.
 */
public class PermissionChecker {

    /**
     * The order here is the order of names in check's result; a duplicate entry would be reported
     * twice.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * The permissions NewMultiViewActivity asks for that are not granted. Empty below API 23,
     * where they are granted at install.
     */
    public static List<String> check(Context context) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                // checkPermission with this process's own pid and uid asks about the app itself.
                if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    public static void handle(Activity activity, List<String> missing) {
        if (!missing.isEmpty()) {
            Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 8 to 20 characters with at least one letter and one digit, so the default "admin" fails.
     */
    public static boolean isValidPassword(String password) {
        // Length counts UTF-16 chars, so "abc1" (4) and any 21-char string fail here before the
        // scan.
        if (password == null || password.length() < 8 || password.length() > 20) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Each char counts as at most one kind; symbols and spaces count as neither but are
            // allowed. Example: "pass1234" sets both flags and passes, while "password" has no
            // digit and fails.
            if (Character.isLetter(c)) {
                hasLetter = true;
            } else if (Character.isDigit(c)) {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }

    /**
     * Only RECORD_AUDIO is tested, so this can be true while check still reports other missing
     * permissions.
     */
    public static boolean hasPermissions(Activity activity) {
        return PermissionHelper.hasRecordPermission(activity);
    }
}
