/*
 * Handles a tap in the tone list: picking a new row stores its index, redraws the list, sets the
 * tone URI and file name for that row, and plays the tone as a preview.
 */
package com.tutk.kalay;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.CamLine.Pro2.R;

class ToneListItemClickListener implements AdapterView.OnItemClickListener {
    final ToneListActity activity;
    final ToneListActity.ToneListAdapter adapter;

    ToneListItemClickListener(ToneListActity activity, ToneListActity.ToneListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Tapping the row that is already selected does nothing, so the preview does not replay.
        if (this.activity.selectedIndex != position) {
            this.activity.selectedIndex = position;
            this.adapter.notifyDataSetChanged();
            if (this.activity.selectedIndex == 0) {
                this.activity.toneUri = Uri.parse("android.resource://" + this.activity.getPackageName() + "/" + R.raw.dingling);
                this.activity.toneName = "dingling.mp3";
            } else if (this.activity.selectedIndex == 1) {
                this.activity.toneUri = Uri.parse("android.resource://" + this.activity.getPackageName() + "/" + R.raw.ring01);
                this.activity.toneName = "ring01.mp3";
            } else if (this.activity.selectedIndex == 2) {
                this.activity.toneUri = Uri.parse("android.resource://" + this.activity.getPackageName() + "/" + R.raw.ring02);
                this.activity.toneName = "ring02.mp3";
            } else if (this.activity.selectedIndex == 3) {
                this.activity.toneUri = Uri.parse("android.resource://" + this.activity.getPackageName() + "/" + R.raw.ring03);
                this.activity.toneName = "ring03.wav";
            }
            // A position above 3 keeps the previous URI and name, so the previous tone plays
            // again.
            ToneListActity.playTone(this.activity, this.activity.toneUri);
        }
    }
}
