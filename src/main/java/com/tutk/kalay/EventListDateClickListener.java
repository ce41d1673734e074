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
        final Calendar localTime = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, for
        // example March is 2, as DatePickerDialog expects.
        new DatePickerDialog(this.activity, this.listener, localTime.get(1), localTime.get(2), localTime.get(5))
                .show();
    }
}
