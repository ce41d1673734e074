package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.CamLine.Pro2.R;

/**
 * Explains one way of putting the camera on Wi-Fi (configType 0 hotspot, 1 code, 2 sound wave).
 * Next shows the tip; its confirm button returns the matching addtype.
 */
public class ConfigShowActivity extends Activity {

    int configType;
    View tipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_show_activity);
        configType = getIntent().getIntExtra("configType", 0);
        tipLayout = findViewById(R.id.ll_tip);
        findViewById(R.id.btn_SetUpNext).setOnClickListener(new ConfigTipClickListener(this));
        findViewById(R.id.btn_show_ok).setOnClickListener(new ConfigConfirmClickListener(this));
    }
}
