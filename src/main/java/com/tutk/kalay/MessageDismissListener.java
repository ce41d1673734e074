/*
 * MessageDialog's default button action: it closes the dialog and does nothing more.
 */
package com.tutk.kalay;

import android.view.View;

class MessageDismissListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageDismissListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
