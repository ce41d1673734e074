/*
 * Turns a tap on a row into LanSerchActivity.select, using the UID the adapter holds at that
 * position.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class LanSerchItemClickListener implements AdapterView.OnItemClickListener {
    final LanSerchActivity activity;

    LanSerchItemClickListener(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.select(activity.uids.getItem(position));
    }
}
