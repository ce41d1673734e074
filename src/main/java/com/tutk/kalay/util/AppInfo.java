/*
 * Static helpers that read facts about the app and device from a Context: the installed version
 * code of this package and the country of the current configuration locale.
 */
package com.tutk.kalay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class AppInfo {
    private static final String TAG = "AppInfo";

    /**
     * Returns 0 when the package manager cannot find this package name.
     */
    public static long getAppVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read, which also carries versionCodeMajor in
            // its high bits; older releases only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "[getAppVersionCode]-error：" + e.getMessage());
        }

        return versionCode;
    }

    public static String getCountry(Context context){
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
