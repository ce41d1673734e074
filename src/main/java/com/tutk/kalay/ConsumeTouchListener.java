/*
 * Logs each touch event's action code and returns true, so every touch on the view it is attached
 * to is consumed there.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final EventSearchClickListener owner;

    ConsumeTouchListener(EventSearchClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.i("EventListActivity", "消费事件，event = " + event.getAction());
        return true;
    }
}
