/*
 * Opens a time picker preset to the current local hour and minute, and hands the chosen time to
 * the listener passed in.
 */
package com.tutk.kalay;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class EventListTimeClickListener implements View.OnClickListener {
    final EventListActivity activity;
    final TimePickerDialog.OnTimeSetListener listener;

    EventListTimeClickListener(EventListActivity activity, TimePickerDialog.OnTimeSetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        // HOUR_OF_DAY runs from 0 to 23 even though the picker shows 12-hour time, so 15 appears
        // as 3 PM.
        final Calendar localTime = Calendar.getInstance();
        // false selects a 12-hour picker.
        new TimePickerDialog(this.activity, this.listener, localTime.get(Calendar.HOUR_OF_DAY), localTime.get(Calendar.MINUTE), false).show();
    }
}
