/*
 * On create, reads the stored tone name, marks its index in TONE_NAMES, and fills the list from
 * ToneListAdapter, which checks the row at selectedIndex. Item clicks go to
 * ToneListItemClickListener together with the adapter. onPause writes toneName back, so the value
 * is saved each time the screen leaves the foreground.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.CamLine.Pro2.R;

/**
 * Picks the doorbell tone. The file name is kept in prefs tone_shpreference under "sound", where
 * PushNotifier reads it.
 */
public class ToneListActity extends Activity {
    /**
     * Array order gives the list positions and selectedIndex; index 0 is the default tone.
     */
    static final String[] TONE_NAMES = {"dingling.mp3", "ring01.mp3", "ring02.mp3", "ring03.wav"};

    int selectedIndex = 0;
    Uri toneUri;
    String toneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone_list);
        // When nothing is stored, the name is dingling.mp3.
        toneName = getSharedPreferences("tone_shpreference", MODE_PRIVATE).getString("sound", TONE_NAMES[0]);
        for (int i = 0; i < TONE_NAMES.length; i++) {
            // The match ignores case. A stored name that is not in the array leaves selectedIndex
            // at 0, but toneName keeps that name and onPause writes it back unchanged.
            if (TONE_NAMES[i].equalsIgnoreCase(toneName)) {
                selectedIndex = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_tone);
        ToneListAdapter adapter = new ToneListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ToneListItemClickListener(this, adapter));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the value is on disk before onPause returns.
        getSharedPreferences("tone_shpreference", MODE_PRIVATE).edit().putString("sound", toneName).commit();
    }

    /**
     * Plays the tone once.
     */
    static void playTone(Context context, Uri uri) {
        // MediaPlayer.create returns null when the URI can't be played, and then no sound plays.
        MediaPlayer player = MediaPlayer.create(context, uri);
        if (player != null) {
            // Each player releases itself when playback ends, so no reference needs to be kept
            // here.
            player.setOnCompletionListener(new ToneReleaseListener());
            player.start();
        }
    }

    static class ToneListAdapter extends BaseAdapter {
        final ToneListActity activity;

        ToneListAdapter(ToneListActity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return TONE_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return TONE_NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and the item_tone root has to be a CheckedTextView for
            // this cast.
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(R.layout.item_tone, parent, false));
            view.setText(TONE_NAMES[position]);
            // The check is set again on each bind, because a recycled row still carries its old
            // state.
            view.setChecked(position == activity.selectedIndex);
            return view;
        }
    }
}
