package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the probe camera's channel states and IO types. State 2 (online) or 5 (wrong password)
 * means the camera answers: the uid goes on to AddDeviceActivity (addtype 5). Every other what is
 * left to the timeout.
 */
class AddCodeHandler extends Handler {
    final add_codeActivity activity;

    AddCodeHandler(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.connecting || (msg.what != 2 && msg.what != 5)) {
            return;
        }
        // Removes the posted timeout and any report still queued.
        removeCallbacksAndMessages(null);
        activity.connecting = false;
        activity.progressDialog.dismiss();
        activity.camera.TK_unregisterIOTCListener(activity.listener);
        activity.camera.TK_disconnect();
        Intent intent = new Intent();
        intent.putExtra("mUID", activity.uid);
        intent.putExtra("addtype", 5);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
