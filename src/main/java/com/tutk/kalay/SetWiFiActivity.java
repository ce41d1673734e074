/*
 * Connects to the camera at AddDeviceConstants.uid with the admin login, starts channel 0, asks
 * for its Wi-Fi list and arms a 30-second list timeout. Replies come back through
 * SetWiFiIOTCListener, which posts each one to the handler with the ioctrl type as its what, so
 * onWifiList and onWifiSet run on the main thread. Confirm calls setWifi, which sends the chosen
 * SSID, password and encryption and arms the set timeout. A status-0 reply stores the device, sets
 * the result and schedules SetWiFiFinishTask. onDestroy drops all pending callbacks and closes the
 * session.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.camera.CameraDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the scanned camera (AddDeviceConstants.uid) on a Wi-Fi network, reached through its own
 * hotspot: lists the networks the camera sees, sends the chosen one with its password, and saves
 * the camera as a new device (request 0 result, with the Wi-Fi settings).
 */
public class SetWiFiActivity extends Activity {

    /**
     * Delays in milliseconds: 30 000 for each request to answer, and 10 000 between success and
     * the finish task.
     */
    static final long LIST_TIME_OUT = 30 * 1000;
    static final long SET_TIME_OUT = 30 * 1000;
    static final long FINISH_DELAY = 10 * 1000;

    View progressView;
    View confirmButton;
    /**
     * isSetting is raised when a set request goes out, and onWifiSet ignores replies until then;
     * isWaiting is raised on success.
     */
    boolean isSetting, isWaiting;
    Handler handler;
    CameraDevice camera;
    SetWiFiIOTCListener listener = new SetWiFiIOTCListener(this);
    Runnable listTimeout = new WifiTimeoutRunnable(this);
    Runnable setTimeout = new SetWiFiTimeoutTask(this);

    private Spinner ssidSpinner;
    private EditText passwordEdit;
    /**
     * Kept index-aligned with the ssids adapter, so one spinner position picks both the SSID and
     * its encryption.
     */
    private final List<Integer> encryptions = new ArrayList<Integer>();
    private ArrayAdapter<String> ssids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_wifi_activity);
        // The listener is this handler's callback, so messages it posts from the camera thread are
        // dispatched back to it on the main thread.
        handler = new Handler(Looper.getMainLooper(), listener);
        progressView = findViewById(R.id.progress_view);
        confirmButton = findViewById(R.id.btn_ok);
        ssidSpinner = (Spinner) findViewById(R.id.sp_ssid);
        passwordEdit = (EditText) findViewById(R.id.et_wifi_pwd);
        ssids = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        ssidSpinner.setAdapter(ssids);
        findViewById(R.id.btn_back).setOnClickListener(new SetWiFiBackListener(this));
        confirmButton.setOnClickListener(new SetWiFiConfirmListener(this));

        camera = new CameraDevice("", AddDeviceConstants.uid, "admin", "admin");
        camera.TK_registerIOTCListener(listener);
        camera.TK_connect(AddDeviceConstants.uid, "admin", "admin");
        camera.TK_start(0);
        // The list request carries a 4-byte zero payload.
        camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, new byte[4]);
        handler.postDelayed(listTimeout, LIST_TIME_OUT);
    }

    /**
     * The camera's networks: int count, then per network a 32-byte SSID and an int encryption.
     */
    final void onWifiList(byte[] data) {
        handler.removeCallbacks(listTimeout);
        progressView.setVisibility(View.GONE);
        ssids.clear();
        encryptions.clear();
        // Each record is 36 bytes after the 4-byte count, so for the second network (i = 1) the
        // SSID is at bytes 40 to 71 and its encryption int at 72; both lists are cleared first, so
        // a repeated reply replaces the entries instead of adding to them.
        int count = AVIOCTRLDEFs.getInt(data, 0);
        for (int i = 0; i < count; i++) {
            ssids.add(AVIOCTRLDEFs.getString(data, 4 + i * 36, 32));
            encryptions.add(AVIOCTRLDEFs.getInt(data, 4 + i * 36 + 32));
        }
    }

    final void setWifi() {
        int position = ssidSpinner.getSelectedItemPosition();
        // The position is -1 while the spinner is empty, for example before any list arrived;
        // nothing is sent then and the button stays enabled.
        if (position < 0) {
            return;
        }
        isSetting = true;
        // Disabled so that one tap sends one request.
        confirmButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssids.getItem(position),
                        passwordEdit.getText().toString(), encryptions.get(position)));
        handler.postDelayed(setTimeout, SET_TIME_OUT);
    }

    /**
     * The camera took the network (status 0): the device is saved and returned, and the screen
     * closes after the camera had time to move to the new network.
     */
    final void onWifiSet(byte[] data) {
        // A reply that arrives before a request was sent, or a non-zero status, returns here and
        // leaves the set timeout armed.
        if (!isSetting || AVIOCTRLDEFs.getInt(data, 0) != 0) {
            return;
        }
        isWaiting = true;
        handler.removeCallbacks(setTimeout);
        int position = ssidSpinner.getSelectedItemPosition();
        String uid = AddDeviceConstants.uid;
        // The device type comes from the launching intent's "dev_tmptype" extra, and is 0 when
        // that extra is absent.
        int devType = getIntent().getIntExtra("dev_tmptype", 0);
        // The UID is stored as both the nickname and the UID.
        long id = new DatabaseManager(this).insertDevice(uid, uid, "", "", "admin", "admin", 0, 0, devType);
        Intent intent = new Intent();
        intent.putExtra("db_id", id);
        intent.putExtra("dev_nickname", uid);
        intent.putExtra("dev_uid", uid);
        intent.putExtra("view_acc", "admin");
        intent.putExtra("view_pwd", "admin");
        intent.putExtra("camera_channel", 0);
        intent.putExtra("dev_type", devType);
        intent.putExtra("wifi_ssid", ssids.getItem(position));
        intent.putExtra("wifi_password", passwordEdit.getText().toString());
        intent.putExtra("wifi_enc", encryptions.get(position).intValue());
        setResult(RESULT_OK, intent);
        // The result is set now, and the finish task runs 10 s later.
        handler.postDelayed(new SetWiFiFinishTask(this), FINISH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending timeout and the finish task, so none of them runs
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        camera.TK_unregisterIOTCListener(listener);
        camera.TK_disconnect();
        super.onDestroy();
    }
}
