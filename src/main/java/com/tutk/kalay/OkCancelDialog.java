/*
 * Builds an alert dialog from a layout that shows a message with OK and Cancel buttons. The second
 * constructor also sets the button labels. Each button gets a listener built with this dialog. A
 * static ConfirmCallback with onConfirm and cancel is held for the whole class and set through
 * setCallback.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CamLine.Pro2.R;

public class OkCancelDialog extends AlertDialog{
	private Context context;
	/**
	 * This field is static, so one callback serves every OkCancelDialog. A later setCallback call
	 * replaces it for dialogs that were already created as well.
	 */
	static ConfirmCallback callback;
	public static void setCallback(ConfirmCallback callback) {
		OkCancelDialog.callback = callback;
	}

	public  interface ConfirmCallback
	{
		void onConfirm();
		void cancel();
	}
	
	/**
	 * Button labels come from the layout here; only the message text is set.
	 */
	public OkCancelDialog(Context context, String msg) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null parent and then handed to setView, so the dialog hosts
		// this layout as its content.
		View warnView = inflater.inflate(R.layout.ok_cancel_warning_dialog, null);
		this.setView(warnView);
		
		TextView text = (TextView) warnView.findViewById(R.id.tvText);
		
		
		final Button btnOK = (Button) warnView.findViewById(R.id.btnOK);
		final Button btnCancel = (Button) warnView.findViewById(R.id.btnCancel);
		text.setText(msg);
		
		// Each listener is given this dialog instance, so it can act on the dialog whose button
		// was clicked.
		btnOK.setOnClickListener(new OkCancelConfirmListener(this));
		btnCancel.setOnClickListener(new OkCancelCancelListener(this));
	}
	/**
	 * This sets the button labels from ok and cancel; the listeners are the same pair.
	 */
	public OkCancelDialog(Context context, String msg ,String ok,String cancel) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View warnView = inflater.inflate(R.layout.ok_cancel_warning_dialog, null);
		this.setView(warnView);
		
		TextView text = (TextView) warnView.findViewById(R.id.tvText);
		final Button btnOK = (Button) warnView.findViewById(R.id.btnOK);
		final Button btnCancel = (Button) warnView.findViewById(R.id.btnCancel);
		btnOK.setText(ok);
		btnCancel.setText(cancel);
		text.setText(msg);
		
		btnOK.setOnClickListener(new OkCancelConfirmListener(this));
		btnCancel.setOnClickListener(new OkCancelCancelListener(this));
	}
}
