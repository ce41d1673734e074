/*
 * Loads the device and its camera from the intent's uid and uuid, registers ChannelIOTCListener
 * and connects; onResume then starts the four channels and attaches them to the monitors, and
 * onPause detaches and stops them. Saved channel names come from the channel table and give the
 * title. A rename the camera accepts is saved by saveChannelName and announced with a
 * ChangeViewReceiver broadcast, which the activity hears only while resumed. Slot taps and the
 * password prompt open other screens with the device's extras, each with its own request code.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.VideoMonitor;
import com.tutk.kalay.camera.CameraDevice;

/**
 * The channels of a DVR in a grid of four monitors. A tap on a slot opens that channel's live
 * view; a tap on the title renames the selected channel.
 */
public class ChannelViewActivity extends Activity implements PasswordInputDialog.PasswordDialogListener {

    DeviceInfo device;
    CameraDevice camera;
    int channel;
    String channelName;
    String newChannelName;
    boolean skipPasswordCheck = false;
    String oldPassword;
    /**
     * Slot i shows channel i; the length of 4 bounds the channels started and the names read.
     */
    VideoMonitor[] videoMonitors = new VideoMonitor[4];
    /**
     * Indexed by channel; a null entry means no saved row, which decides insert versus update in
     * saveChannelName.
     */
    private String[] savedNames = new String[4];
    private TextView titleText;
    /**
     * Made on the main thread, so runnables posted to it from camera threads run there.
     */
    Handler handler = new Handler();
    private ChannelIOTCListener iotcListener = new ChannelIOTCListener(this);
    private BroadcastReceiver changeViewReceiver = new ChannelViewReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_view);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        titleText = (TextView) findViewById(R.id.bar_text);
        titleText.setOnClickListener(new ChannelRenameClickListener(this));
        int[] ids = {R.id.monitor_ch1, R.id.monitor_ch2, R.id.monitor_ch3, R.id.monitor_ch4};
        for (int i = 0; i < ids.length; i++) {
            videoMonitors[i] = (VideoMonitor) findViewById(ids[i]);
            videoMonitors[i].TK_setMonitorListener(new ChannelSlotListener(this, i));
        }
        loadDevice();
        // Posting lets the prompt run after onCreate has returned.
        handler.post(new PasswordDialogRunnable(this));
    }

    /** An event for a device opens this view again (SINGLE_TOP): it shows that device. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loadDevice reads getIntent, so the new intent must replace the old one first.
        setIntent(intent);
        loadDevice();
    }

    private void loadDevice() {
        // The old camera is unregistered so it stops reporting into this activity once another
        // device is shown.
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
            camera = null;
        }
        Bundle extras = getIntent().getExtras();
        String uid = extras.getString("dev_uid");
        String uuid = extras.getString("dev_uuid");
        channel = extras.getInt("camera_channel");
        // Either lookup may come back null; a null camera makes showChannelView return without
        // starting anything.
        camera = InitCamActivity.findCamera(uid, uuid);
        device = InitCamActivity.findDevice(uid, uuid);
        refreshChannels();
        if (camera != null) {
            camera.TK_registerIOTCListener(iotcListener);
            camera.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(changeViewReceiver, new IntentFilter("ChangeViewReceiver"));
        // Channels are started again on every resume, so returning from a child screen shows live
        // video.
        showChannelView(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(changeViewReceiver);
        showChannelView(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
        }
    }

    /** Reads the channel names saved for this device; a channel without one is "CH n". */
    void refreshChannels() {
        // A fresh array drops names left from a device shown earlier.
        savedNames = new String[videoMonitors.length];
        SQLiteDatabase db = new DatabaseManager(this).getReadableDatabase();
        Cursor cursor = db.query("channel", new String[]{"channel_index", "channel_name"}, "dev_uid = ?",
                new String[]{device.uid}, null, null, null);
        while (cursor.moveToNext()) {
            int index = cursor.getInt(0);
            // Rows whose index falls outside the four slots are ignored.
            if (index >= 0 && index < savedNames.length) {
                savedNames[index] = cursor.getString(1);
            }
        }
        cursor.close();
        db.close();
        // E.g. channel 2 with no saved name shows CH3.
        channelName = savedNames[channel] != null ? savedNames[channel] : "CH" + (channel + 1);
        titleText.setText(device.nickname + " - " + channelName);
    }

    /** Saves the name the camera accepted for channel ch (IO thread). */
    void saveChannelName(int ch, String name) {
        DatabaseManager manager = new DatabaseManager(this);
        // A saved name means a row exists, so it is updated; otherwise a row is inserted, with ch
        // passed for both index arguments.
        if (savedNames[ch] != null) {
            manager.updateChannel(device.uid, ch, ch, name);
        } else {
            manager.insertChannel(device.uid, name, ch, ch);
        }
    }

    /** Starts every slot's channel and shows it, or stops them all. */
    void showChannelView(boolean show) {
        if (camera == null) {
            return;
        }
        for (int i = 0; i < videoMonitors.length; i++) {
            // Showing starts, shows and attaches each slot in that order; hiding detaches the
            // monitor before stopping the show.
            if (show) {
                camera.TK_start(i);
                camera.TK_startShow(i, true, NewMultiViewActivity.isCodecUnavailable, false);
                videoMonitors[i].TK_attachCamera(camera, i);
            } else {
                videoMonitors[i].TK_deattachCamera();
                camera.TK_stopShow(i);
            }
        }
    }

    /** A slot was tapped: that channel's live view. */
    void openDvrView(int slot) {
        // Request code 1 tells this result apart from the password edit's 2.
        openDeviceScreen(DvrLiveViewNewActivity.class, slot, 1);
    }

    /** The weak-password prompt was confirmed: the edit screen changes the password. */
    @Override
    public void onSecurityCodeClick(int type) {
        // The edit screen gets the device's own channelIndex, not the channel shown here.
        openDeviceScreen(EditDeviceActivity.class, device.channelIndex, 2);
    }

    /** Opens cls for this device's channel ch with the device extras. */
    private void openDeviceScreen(Class<?> cls, int ch, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", device.uid);
        bundle.putString("dev_uuid", device.uuid);
        bundle.putString("dev_nickname", device.nickname);
        bundle.putString("conn_status", device.connectionStatus);
        bundle.putString("view_acc", device.viewAccount);
        bundle.putString("view_pwd", device.viewPassword);
        bundle.putInt("camera_channel", ch);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }
}
