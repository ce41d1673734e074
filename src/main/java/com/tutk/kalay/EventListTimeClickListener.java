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
        final Calendar localTime = Calendar.getInstance();
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. false selects a 12-hour picker.
        new TimePickerDialog(this.activity, this.listener, localTime.get(11), localTime.get(12), false).show();
    }
}
