package com.tutk.kalay;

import android.os.Message;

import com.tutk.kalay.util.WeakHandler;

/**
 * NewMultiViewActivity's uiHandler only runs posted Runnables; no Message is sent to it.
 */
class UiHandlerCallback implements WeakHandler.MessageListener {
    final NewMultiViewActivity activity;

    UiHandlerCallback(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    public void onMessage(Message msg) {
    }
}
