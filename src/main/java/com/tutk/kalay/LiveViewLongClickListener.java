/*
 * Handles a long press on the live view by starting speech recognition on the activity. On Android
 * 6.0 and later, if PermissionChecker reports missing permissions, the press is consumed and
 * nothing else happens.
 */
package com.tutk.kalay;

import android.os.Build;
import android.view.View;

import com.CamLine.Pro2.R;
import com.tutk.kalay.xunfei.SpeechRecognizer;

class LiveViewLongClickListener implements View.OnLongClickListener {
    final LiveViewNewActivity activity;

    LiveViewLongClickListener(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && (!PermissionChecker.hasPermissions(activity))) {
            return true;
        }
        // Any talk session in progress is ended first. The talk layout is hidden, sound to the
        // device stops, and the talk button gets its call icon and is enabled again.
        if (activity.isTalking) {
            activity.talkLayout.setVisibility(View.GONE);
            // Audio mode 0 also stops listening.
            if (activity.deviceInfo.audioMode == 0) {
                activity.isListening = false;
                activity.camera.TK_stopSoundToPhone(activity.selectedChannel);
            }
            activity.isTalking = false;
            activity.isSpeaking = false;
            activity.camera.TK_stopSoundToDevice(activity.selectedChannel);
            activity.talkButton.setBackgroundResource(R.drawable.btn_call_on_switch);
            activity.talkButton.setEnabled(true);
        }
        // The recognizer is created once and kept on the activity with speechListener attached, so
        // later long presses reuse it.
        if (activity.speechRecognizer == null) {
            activity.speechRecognizer = new SpeechRecognizer(activity);
            activity.speechRecognizer.setListener(activity.speechListener);
        }
        activity.startSpeechRecognition();
        // Returning true consumes the long press on every path.
        return true;
    }
}
