/*
 * Handles the single button of a typed PasswordInputDialog: it dismisses the dialog, then passes
 * the type to the static callback; with no callback set, the click only closes the box.
 */
package com.tutk.kalay;

import android.view.View;

class PasswordPromptClickListener implements View.OnClickListener {
    final PasswordInputDialog dialog;
    final int type;

    PasswordPromptClickListener(PasswordInputDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (PasswordInputDialog.callback != null) {
            PasswordInputDialog.callback.onSecurityCodeClick(this.type);
        }
    }
}
