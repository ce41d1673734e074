/*
 * Builds a two-button AlertDialog from the ok_cancel_warning_dialog layout and fills in the
 * message and both button labels. Both buttons go through ConfirmDialogClickListener, which calls
 * the listener stored by setListener. setListener must be called before either button can be
 * pressed, because the click handler calls the listener directly.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CamLine.Pro2.R;

/**
 * A question with a cancel and a continue button. The listener gets the answer and dismisses the
 * dialog itself.
 */
public class ConfirmDialog extends AlertDialog {
    ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void onCancel();

        void onContinue();
    }

    public ConfirmDialog(Context context, String msg, String cancelText, String continueText, boolean cancelable) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ok_cancel_warning_dialog, null);
        this.setView(view);
        // When cancelable is false, the back key does not close the dialog, so only the listener's
        // dismiss ends it.
        setCancelable(cancelable);
        ((TextView) view.findViewById(R.id.tvText)).setText(msg);
        Button btnOK = (Button) view.findViewById(R.id.btnOK);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOK.setText(continueText);
        btnCancel.setText(cancelText);
        // Each button gets its own handler instance, and the handler tells the buttons apart by
        // view id. So continueText labels btnOK, and cancelText labels btnCancel.
        btnOK.setOnClickListener(new ConfirmDialogClickListener(this));
        btnCancel.setOnClickListener(new ConfirmDialogClickListener(this));
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }
}
