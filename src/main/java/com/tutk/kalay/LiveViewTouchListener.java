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
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. A press passes 1; a
        // release or a cancel passes 0.
        if (event.getAction() == 0) {
            this.activity.onTalkPress((byte) 1);
        } else if (event.getAction() == 1 || event.getAction() == 3) {
            this.activity.onTalkPress((byte) 0);
        }
        // Returning false lets the view still handle the event itself.
        return false;
    }
}
