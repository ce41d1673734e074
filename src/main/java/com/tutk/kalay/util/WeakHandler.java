/*
 * Handler that forwards each message to a listener it reaches only through a WeakReference; after
 * the listener is collected, messages are dropped.
 */
package com.tutk.kalay.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的handler，这样handler不会持有外部的引用，从而避免内存泄露，
 * 使用的时候需要让本类实现MessageListener接口,即可拿到解析的message。
 */
public class WeakHandler<T extends WeakHandler.MessageListener> extends Handler {
    WeakReference<T> ref;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so create it on a
     * thread that has one.
     */
    public WeakHandler(T messageListener) {
        ref = new WeakReference<T>(messageListener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T mListener = ref.get();
        if (mListener != null) {
            mListener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
