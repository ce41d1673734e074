package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tutk.kalay.util.AppInfo;
import com.tutk.kalay.util.PrefsHelper;

/**
 * Launcher. Opens the device list once the privacy policy has been accepted for this version
 * code, otherwise the policy with its accept and exit buttons.
 */
public class SplashScreenActivity extends Activity {

    public static final String KEY_PRIVACY_VERSION = "privacy_version";
    public static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean accepted = (Boolean) PrefsHelper.get(this, KEY_PRIVACY_ACCEPTED, false);
        long version = (Long) PrefsHelper.get(this, KEY_PRIVACY_VERSION, 0L);
        if (accepted && version == AppInfo.getAppVersionCode(this)) {
            startActivity(new Intent(this, NewMultiViewActivity.class));
        } else {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        }
        finish();
    }
}
