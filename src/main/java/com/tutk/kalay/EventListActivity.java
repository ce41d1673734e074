/*
 * Lists a camera channel's recorded events. searchEvents clears the list and sends a list-event
 * request for a time window. handleMessage, run on the main looper by handler, parses a list-event
 * reply into EventItems and sorts them with EventListSorter. The first search covers the seven
 * days before opening, and the search panel later queries from the chosen date and time until now.
 * A picked row opens PlaybackNewActivity with the incoming extras plus the event. A file path that
 * comes back is matched to its row by the random id each EventItem gets.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CameraDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The events a camera recorded, newest first, from the last week or from a chosen moment on. A row
 * plays its event back.
 */
public class EventListActivity extends Activity implements Handler.Callback, AdapterView.OnItemClickListener,
        View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final int REQUEST_PLAYBACK = 1;

    static class EventItem {
        final int eventType;
        final AVIOCTRLDEFs.STimeDay eventTime;
        /**
         * A fresh random id per item lets a playback result find its row again; it is not taken
         * from the camera.
         */
        final String eventUUID = UUID.randomUUID().toString();
        /**
         * Null until a playback returns a file path for this event.
         */
        String snapshotPath;

        EventItem(int eventType, AVIOCTRLDEFs.STimeDay eventTime) {
            this.eventType = eventType;
            this.eventTime = eventTime;
        }
    }

    /**
     * Read by the adapter and changed only in searchEvents, handleMessage and onActivityResult,
     * all on the main thread.
     */
    final List<EventItem> events = new ArrayList<>();
    EventListAdapter adapter;
    /**
     * Messages sent to this handler from any thread are handled by handleMessage on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);
    CameraDevice camera;
    View searchPanel;
    Button dateButton;
    Button timeButton;
    /**
     * Starts at the moment of creation; the pickers overwrite the date, hour and minute, while
     * seconds and milliseconds keep that first moment.
     */
    private final Calendar searchTime = Calendar.getInstance();
    private InterfaceCtrl.SimpleIRegisterIOTCListener iotcListener = new EventListIOTCListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        String uuid = getIntent().getExtras().getString("dev_uuid");
        String uid = getIntent().getExtras().getString("dev_uid");
        // With no camera found, no request is sent and the list stays empty.
        camera = InitCamActivity.findCamera(uid, uuid);
        if (camera != null) {
            camera.TK_registerIOTCListener(iotcListener);
        }
        adapter = new EventListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.lv_event);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchPanel = findViewById(R.id.search_panel);
        dateButton = (Button) findViewById(R.id.btn_search_date);
        timeButton = (Button) findViewById(R.id.btn_search_time);
        findViewById(R.id.btn_search).setOnClickListener(new EventSearchClickListener(this));
        findViewById(R.id.btn_search_ok).setOnClickListener(this);
        long now = System.currentTimeMillis();
        // 7 * 24 * 3600 * 1000 = 604800000 ms, so the first search spans the last seven days up to
        // now.
        searchEvents(now - 7 * 24 * 3600 * 1000L, now);
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
        }
        super.onDestroy();
    }

    private void searchEvents(long startMillis, long endMillis) {
        // The list is emptied and redrawn before the request goes out, so rows from an earlier
        // search vanish and the reply's records are added to an empty list.
        events.clear();
        adapter.notifyDataSetChanged();
        if (camera != null) {
            // The control message goes over channel 0; the channel to search is the camera_channel
            // extra inside the request.
            camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseContent(getIntent().getExtras().getInt("camera_channel"),
                            startMillis, endMillis));
        }
    }

    /**
     * The event-list reply: int channel, int count, then count records of STimeDay and event type.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP) {
            byte[] data = msg.getData().getByteArray("data");
            // The record count is the int at byte 4, right after the channel int.
            int count = AVIOCTRLDEFs.getInt(data, 4);
            for (int i = 0; i < count; i++) {
                // Each record takes 12 bytes after the 8-byte header: an 8-byte STimeDay, then the
                // type at +8. For example, i = 2 gives bytes 32 to 39 for the time and the type at
                // 40.
                int offset = 8 + i * 12;
                events.add(new EventItem(AVIOCTRLDEFs.getInt(data, offset + 8),
                        new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(data, offset, offset + 8))));
            }
            // Sorting runs once, after all records of this reply are added.
            new EventListSorter(this).run();
        }
        // Returning true marks every message as handled, including other types that are ignored
        // here.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter rows follow the events order, so the position indexes the list directly.
        EventItem item = events.get(position);
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", extras.getString("dev_uuid"));
        bundle.putString("dev_uid", extras.getString("dev_uid"));
        bundle.putString("dev_nickname", extras.getString("dev_nickname"));
        bundle.putInt("camera_channel", extras.getInt("camera_channel"));
        bundle.putString("view_acc", extras.getString("view_acc"));
        bundle.putString("view_pwd", extras.getString("view_pwd"));
        bundle.putInt("event_type", item.eventType);
        bundle.putString("event_uuid", item.eventUUID);
        // The event time travels as the raw STimeDay bytes under event_time2.
        bundle.putByteArray("event_time2", item.eventTime.toByteArray());
        Intent intent = new Intent(this, PlaybackNewActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_PLAYBACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The playback's last frame becomes the row's picture.
        if (requestCode == REQUEST_PLAYBACK && resultCode == RESULT_OK) {
            for (EventItem item : events) {
                // Rows are matched by eventUUID; a row from an earlier search no longer exists and
                // simply gets no picture.
                if (item.eventUUID.equals(data.getStringExtra("event_uuid"))) {
                    item.snapshotPath = data.getStringExtra("file_path");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Search: from the chosen date and time until now.
     */
    @Override
    public void onClick(View view) {
        // The panel closes before the new search clears the list.
        searchPanel.setVisibility(View.GONE);
        searchEvents(searchTime.getTimeInMillis(), System.currentTimeMillis());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months start at 0, so month 0 is stored as is and shown as 1 on the button.
        searchTime.set(year, month, dayOfMonth);
        dateButton.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        searchTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        searchTime.set(Calendar.MINUTE, minute);
        // Hour and minute get two digits, so 9 and 5 show as "09:05".
        timeButton.setText(String.format("%02d:%02d", hourOfDay, minute));
    }

    /**
     * Reads the activity's events list directly instead of keeping its own copy, so every
     * notifyDataSetChanged shows the current list.
     */
    static class EventListAdapter extends BaseAdapter {
        final EventListActivity activity;

        EventListAdapter(EventListActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.events.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and every field is set again below so nothing from an
            // earlier row remains.
            View view = convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(R.layout.item_event, parent, false);
            EventItem item = activity.events.get(position);
            ((TextView) view.findViewById(R.id.txt_event_type)).setText(InitCamActivity.getEventTypeName(activity, item.eventType, false));
            ((TextView) view.findViewById(R.id.txt_event_time)).setText(item.eventTime.getLocalTime());
            ((ImageView) view.findViewById(R.id.img_event)).setImageBitmap(
                    item.snapshotPath == null ? null : BitmapFactory.decodeFile(item.snapshotPath));
            return view;
        }
    }
}
