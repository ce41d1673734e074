/*
 * Puts the er_help_5 text into the process text, hides the cancel button, then shows the
 * activity's process dialog with that text.
 */
package com.tutk.kalay;

import android.view.View;

import com.CamLine.Pro2.R;

class WifiHelpClickListener implements View.OnClickListener {
	final InputWifiPasswordActivity activity;

	WifiHelpClickListener(InputWifiPasswordActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.processText.setText(R.string.er_help_5);
		this.activity.cancelButton.setVisibility(View.GONE);
		this.activity.showProcessDialog();
	}
}
