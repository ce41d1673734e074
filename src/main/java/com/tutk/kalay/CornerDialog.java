package com.tutk.kalay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that shows the given view in the given theme.
 */
public class CornerDialog extends Dialog {

    public CornerDialog(Context context, View view, int theme) {
        super(context, theme);
        setContentView(view);
    }
}
