package com.tutk.kalay;

import java.util.Collections;

/**
 * Puts the newest event first and redraws the list.
 */
class EventListSorter implements Runnable {
    final EventListActivity activity;

    EventListSorter(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Collections.sort(activity.events, new EventTimeComparator(this));
        activity.adapter.notifyDataSetChanged();
    }
}
