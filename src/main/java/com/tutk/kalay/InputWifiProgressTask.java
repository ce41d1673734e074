/*
 * Progress tick for the Wi-Fi configuration screen. Each run adds one to currentStep, updates the
 * bar and both labels, and reposts activity.dialogRunnable 1000 ms later, so the count advances
 * about once a second. Config type 110 starts a test connection at step 45 and stops at step 60.
 * Other types end at step 90 by dismissing the dialog and finishing with RESULT_OK and addtype 4.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.CamLine.Pro2.R;

class InputWifiProgressTask implements Runnable {
    final InputWifiPasswordActivity activity;

    InputWifiProgressTask(InputWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.currentStep++;
        this.activity.progressBar.setProgress(this.activity.currentStep);
        this.activity.leftText.setText(this.activity.currentStep / 18 + "%");
        this.activity.rightText.setText(this.activity.currentStep / 18 + "/" + 100);
        if (this.activity.configType == 110) {
            // This test comes before the end test, so for type 110, step 45 calls startTestConnect
            // exactly once per run of the count.
            if (this.activity.currentStep == 45) {
                Log.d("iprocess", "janedoe iprocess:" + this.activity.currentStep);
                this.activity.startTestConnect();
            }
            // Type 110 stops at 60, and returning skips the repost. The timeout panel appears only
            // if the dialog was still showing.
            if (this.activity.currentStep >= 60) {
                if (this.activity.processDialog.isShowing()) {
                    this.activity.processDialog.dismiss();
                    this.activity.findViewById(R.id.ll_timeout1).setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (this.activity.currentStep >= 90) {
            this.activity.dismissProcessDialog();
            Intent intent = new Intent();
            intent.putExtra("addtype", 4);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            return;
        }
        this.activity.uiHandler.postDelayed(this.activity.dialogRunnable, 1000);
    }
}
