/*
 * Opens a date picker preset to today's date in the default time zone, and hands the date the user
 * picks to the listener passed in, not to this class.
 */
package com.tutk.kalay;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class EventListDateClickListener implements View.OnClickListener {
    final EventListActivity activity;
    final DatePickerDialog.OnDateSetListener listener;

    EventListDateClickListener(EventListActivity activity, DatePickerDialog.OnDateSetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        // A new Calendar is read on every click, so the preset always follows the current day.
        final Calendar localTime = Calendar.getInstance();
        // MONTH is zero-based, for example March is 2, as DatePickerDialog expects.
        new DatePickerDialog(this.activity, this.listener, localTime.get(Calendar.YEAR), localTime.get(Calendar.MONTH), localTime.get(Calendar.DAY_OF_MONTH))
                .show();
    }
}
