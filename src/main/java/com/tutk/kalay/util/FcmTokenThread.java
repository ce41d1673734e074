/*
 * Background thread that fetches the Firebase instance ID token. If one is present, it stores the
 * token in FcmPushMapping, marks it sent, then registers the client and syncs mappings with the
 * given Context.
 */
package com.tutk.kalay.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvirex.googlefcm.FcmPushMapping;

final class FcmTokenThread extends Thread {
    final Context context;

    FcmTokenThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();

        String token = FirebaseInstanceId.getInstance().getToken();
        // Only whether a token arrived is logged, not its value.
        Log.e(GoogleFcmStarter.TAG, "jdoe Google Fcm Token received = " + !TextUtils.isEmpty(token));
        if (!TextUtils.isEmpty(token)) {
            FcmPushMapping.token = token;
            FcmPushMapping.tokenSent = true;
            FcmPushMapping.registerClient(context);
            FcmPushMapping.syncMappings(context);
        }
    }
}
