/*
 * Opens the event search panel when clicked, and only then wires the panel's date and time
 * buttons. Until the panel has been opened once, those buttons do nothing.
 */
package com.tutk.kalay;

import android.view.View;

class EventSearchClickListener implements View.OnClickListener {
    final EventListActivity activity;

    EventSearchClickListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The open panel keeps touches from reaching the list below it.
        activity.searchPanel.setVisibility(View.VISIBLE);
        // Each click installs new listener instances, which replace those set by an earlier click.
        activity.searchPanel.setOnTouchListener(new ConsumeTouchListener(this));
        activity.dateButton.setOnClickListener(new EventListDateClickListener(activity, activity));
        activity.timeButton.setOnClickListener(new EventListTimeClickListener(activity, activity));
    }
}
