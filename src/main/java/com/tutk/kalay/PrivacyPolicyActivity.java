/*
 * Shows the privacy policy in a WebView. It loads a bundled asset page when AppInfo.getCountry
 * returns "CN" and the remote policy page otherwise. When the "intent_show_button" extra is true
 * or absent, exit and enter buttons store the app version code under KEY_PRIVACY_VERSION and the
 * choice under KEY_PRIVACY_ACCEPTED. Enter then opens NewMultiViewActivity, and both buttons
 * finish this screen.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.CamLine.Pro2.R;
import com.tutk.kalay.util.AppInfo;
import com.tutk.kalay.util.PrefsHelper;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "PrivacyPolicyActivity";
    private WebView webView;
    private Button exitButton;
    private Button enterButton;
    private LinearLayout todoLayout;
    private View line;

    private long privacyVersion;
    private boolean showButton;

    private final String privacyUrl = "https://www.vendor.example/app_privacy.html";
    private final String localeCode = "CN";

    private void initViews() {
        exitButton = (Button) findViewById(R.id.btn_exit);
        enterButton = (Button) findViewById(R.id.btn_enter);
        webView = (WebView) findViewById(R.id.web_view);
        todoLayout = (LinearLayout) findViewById(R.id.layout_to_do);
        line = findViewById(R.id.line);

        // This defaults to true. When it is false, the button row and the divider are hidden and
        // no click listeners are set, so the page can only be viewed.
        showButton = getIntent().getBooleanExtra("intent_show_button", true);
        if (showButton) {
            exitButton.setOnClickListener(this);
            enterButton.setOnClickListener(this);
        } else {
            todoLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String locale = AppInfo.getCountry(this);
        Log.i(TAG, "当前语言：" + locale);
        // The match against "CN" is exact and case-sensitive.
        if (localeCode.equals(locale)) {
            webView.loadUrl("file:///android_asset/privacy_cn.html");
        } else {
            webView.loadUrl(privacyUrl);
        }
        // This holds the app version code; it is stored under KEY_PRIVACY_VERSION.
        privacyVersion = AppInfo.getAppVersionCode(this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // Exit still stores the current version code, with acceptance set to false, and
                // finishes without opening another screen.
                PrefsHelper.put(this, SplashScreenActivity.KEY_PRIVACY_VERSION, privacyVersion);
                PrefsHelper.put(this, SplashScreenActivity.KEY_PRIVACY_ACCEPTED, false);
                finish();
                break;
            case R.id.btn_enter:
                PrefsHelper.put(this, SplashScreenActivity.KEY_PRIVACY_VERSION, privacyVersion);
                PrefsHelper.put(this, SplashScreenActivity.KEY_PRIVACY_ACCEPTED, true);
                startActivity(new Intent(this, NewMultiViewActivity.class));
                finish();
                break;
        }
    }
}
