/*
 * Cancel button: closes the dialog, then calls cancel() on OkCancelDialog's shared static callback
 * if one is set.
 */
package com.tutk.kalay;

import android.view.View;

class OkCancelCancelListener implements View.OnClickListener {
    final OkCancelDialog dialog;

    OkCancelCancelListener(OkCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (OkCancelDialog.callback != null) {
            OkCancelDialog.callback.cancel();
        }
    }
}
