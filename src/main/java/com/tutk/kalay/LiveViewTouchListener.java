/*
 * Forwards presses and releases on a view to the live view's onTalkPress.
 */
package com.tutk.kalay;

import android.view.MotionEvent;
import android.view.View;

class LiveViewTouchListener implements View.OnTouchListener {
    final LiveViewNewActivity activity;

    LiveViewTouchListener(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // A press passes 1; a release or a cancel passes 0.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.onTalkPress((byte) 1);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.activity.onTalkPress((byte) 0);
        }
        // Returning false leaves the event unconsumed, so the view's own handling, such as its
        // pressed state, still runs; moves pass nothing.
        return false;
    }
}
