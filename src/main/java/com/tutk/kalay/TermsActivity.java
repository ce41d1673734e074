/*
 * Shows the terms text from resources in a TextView built in code, which is the whole content
 * view, with no layout file.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.CamLine.Pro2.R;

/**
 * Shows the terms of use.
 */
public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.txt_terms);
        setContentView(text);
    }
}
