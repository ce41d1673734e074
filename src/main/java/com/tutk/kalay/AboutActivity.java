/*
 * Builds its only view in code rather than from a layout: one TextView showing the app name, then
 * on a second line the version label and AppInfo's version code.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.tutk.kalay.util.AppInfo;

/**
 * Shows the app name and its version code.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.txt_version) + " " + AppInfo.getAppVersionCode(this));
        setContentView(text);
    }
}
