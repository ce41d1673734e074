/*
 * OK button: closes the dialog first, then calls onConfirm() on OkCancelDialog's shared static
 * callback if one is set.
 */
package com.tutk.kalay;

import android.view.View;

class OkCancelConfirmListener implements View.OnClickListener {
    final OkCancelDialog dialog;

    OkCancelConfirmListener(OkCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (OkCancelDialog.callback != null) {
            OkCancelDialog.callback.onConfirm();
        }
    }
}
