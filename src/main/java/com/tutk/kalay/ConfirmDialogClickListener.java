/*
 * Sends a ConfirmDialog button click to the dialog's listener: btnOK calls onContinue, and any
 * other view id calls onCancel.
 */
package com.tutk.kalay;

import android.view.View;

import com.CamLine.Pro2.R;

class ConfirmDialogClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmDialogClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK) {
            this.dialog.listener.onContinue();
        } else {
            this.dialog.listener.onCancel();
        }
    }
}
