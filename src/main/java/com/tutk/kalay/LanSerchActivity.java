/*
 * Searches the local network for device UIDs on a background thread and lists them. A tap returns
 * the chosen UID through AddDeviceConstants.uid, and the result intent carries only addtype 12.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.CamLine.Pro2.R;

/**
 * Lists the cameras found on the local network; a tap picks one for AddDeviceActivity
 * (addtype 12).
 */
public class LanSerchActivity extends Activity {

    /**
     * Timeout that LanSerchTask passes to IOTC_Lan_Search.
     */
    static final int SEARCH_TIME_OUT = 3000;

    /**
     * LanSerchTask fills this on the UI thread, and the click listener reads it back by row
     * position.
     */
    ArrayAdapter<String> uids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_serch_activity);
        uids = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.lv_lan);
        list.setAdapter(uids);
        list.setOnItemClickListener(new LanSerchItemClickListener(this));
        // The search blocks, so it runs on its own thread.
        new Thread(new LanSerchTask(this)).start();
    }

    final void select(String uid) {
        AddDeviceConstants.uid = uid;
        Intent intent = new Intent();
        intent.putExtra("addtype", 12);
        setResult(RESULT_OK, intent);
        finish();
    }
}
