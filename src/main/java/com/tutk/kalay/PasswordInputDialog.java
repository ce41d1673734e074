package com.tutk.kalay;

import android.content.Context;

/**
 * A message box. With a type, its button also asks the callback to open the change-password
 * dialog for that type.
 */
public class PasswordInputDialog extends MessageDialog {

    static PasswordDialogListener callback;

    public static void setCallback(PasswordDialogListener callback) {
        PasswordInputDialog.callback = callback;
    }

    public interface PasswordDialogListener {
        void onSecurityCodeClick(int type);
    }

    public PasswordInputDialog(Context context, String msg, String ok) {
        super(context, msg, ok);
    }

    public PasswordInputDialog(Context context, String msg, String ok, int type) {
        super(context, msg, ok);
        btnSingle.setOnClickListener(new PasswordPromptClickListener(this, type));
    }
}
