package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CamLine.Pro2.R;

/**
 * A message with one button. The button dismisses the dialog unless a caller sets its own
 * listener on btnSingle after show().
 */
public class MessageDialog extends AlertDialog {
    final Button btnSingle;

    public MessageDialog(Context context, String msg, String button) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_message, null);
        this.setView(view);
        ((TextView) view.findViewById(R.id.tvText)).setText(msg);
        btnSingle = (Button) view.findViewById(R.id.btnSingle);
        btnSingle.setText(button);
        btnSingle.setOnClickListener(new MessageDismissListener(this));
    }
}
