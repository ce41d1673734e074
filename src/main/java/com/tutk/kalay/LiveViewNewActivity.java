/*
 * Opens the camera named in the intent extras, registers for its reports and connects. It asks for
 * the stream on each resume and stops it on each pause, saving a snapshot. A single UI-thread
 * Handler times two waits: 30 s for the first frame and the 30-minute watch limit. stopLiveView
 * removes both. A weak view password brings up a change prompt at start. The change's reply comes
 * in through LiveViewIOTCListener and is applied in onPasswordReply, which is guarded by
 * passwordChanging and the timeoutTask future.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.VideoMonitor;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.kalay.xunfei.SpeechRecognizer;

import java.io.File;
import java.util.concurrent.ScheduledFuture;

/**
 * Live view of one camera channel: video on a VideoMonitor, bars toggled by a tap in landscape,
 * hold-to-talk, the 30-minute keep-watching prompt and the camera password change.
 */
public class LiveViewNewActivity extends Activity implements View.OnClickListener, PasswordInputDialog.PasswordDialogListener, SpeechRecognizer.Listener {

    static final String TAG = "LiveViewNewActivity";

    /**
     * Stays null when InitCamActivity has no match for the uid and uuid; the lifecycle methods
     * then skip the camera calls.
     */
    CameraDevice camera;
    /**
     * The stored record for the same device; a successful password change writes into it.
     */
    DeviceInfo deviceInfo;
    /**
     * Channel from the camera_channel extra; the stream, talk and snapshot calls all use it.
     */
    int selectedChannel;
    VideoMonitor monitor;
    /**
     * Built while the activity is being constructed on the UI thread, so the watch and I-frame
     * timers posted here run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Posted 30 minutes after the stream starts; stopLiveView removes it.
     */
    Runnable watchTimeoutRunnable = new LiveViewTimeoutRunnable(this);
    /**
     * Posted for 30 s by each refreshLiveView; removed when the first frame arrives or the view
     * stops.
     */
    private Runnable iframeTimeoutRunnable = new IframeTimeoutTask(this);
    /**
     * A single instance, so loadDevice and onDestroy unregister the same object that was
     * registered.
     */
    private LiveViewIOTCListener iotcListener = new LiveViewIOTCListener(this);

    TextView codecTypeText;
    View topBar;
    View bottomBar;
    Button qualitySwitchButton;
    /**
     * Set only in onConfigurationChanged, so it stays false until the first configuration change,
     * whatever the starting orientation.
     */
    boolean isInLandscape = false;
    boolean barsVisible = true;
    boolean qualityMenuShown = false;

    /**
     * True while the hold-to-talk panel is open; the talk button toggles it.
     */
    boolean isTalking = false;
    boolean isListening = false;
    /**
     * True from TK_startSoundToDevice until TK_stopSoundToDevice, so stopLiveView knows whether
     * audio is still being sent.
     */
    boolean isSpeaking = false;
    View talkLayout;
    Button talkButton;
    SpeechRecognizer speechRecognizer;
    SpeechRecognizer.Listener speechListener = this;

    View loadingView;
    /**
     * Future for the scheduled password-reply timeout; cancelTimeoutTask cancels it and clears it.
     */
    ScheduledFuture<?> timeoutTask;
    /**
     * What timeoutTask runs; it moves itself onto the UI thread.
     */
    Runnable timeoutRunnable = new LiveViewPasswordTimeout(this);
    /**
     * The view password from the extras; newPassword replaces it after a successful change.
     */
    String devicePassword;
    /**
     * The password sent with a pending change; it is applied only when the reply status is 0.
     */
    String newPassword;
    /**
     * While false, onPasswordReply drops every reply.
     */
    boolean passwordChanging = false;
    /**
     * The most recent dialog built by onSecurityCodeClick; the Cancel button dismisses it through
     * onClick.
     */
    private AlertDialog passwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_view);
        monitor = (VideoMonitor) findViewById(R.id.mVideoMonitor);
        monitor.TK_setMonitorListener(new LiveViewMonitorListener(this));
        codecTypeText = (TextView) findViewById(R.id.txt_codec_type);
        topBar = findViewById(R.id.layout_top_bar);
        bottomBar = findViewById(R.id.layout_bottom_bar);
        qualitySwitchButton = (Button) findViewById(R.id.btn_quality);
        talkButton = (Button) findViewById(R.id.btn_talk);
        talkButton.setOnClickListener(this);
        talkButton.setOnLongClickListener(new LiveViewLongClickListener(this));
        talkLayout = findViewById(R.id.layout_talk);
        findViewById(R.id.btn_hold_talk).setOnTouchListener(new LiveViewTouchListener(this));
        loadingView = findViewById(R.id.layout_loading);
        // Must come before the password check, which reads devicePassword from the extras.
        loadDevice();
        // The default password is weak: ask for a new one before watching.
        if (!PermissionChecker.isValidPassword(devicePassword)) {
            PasswordInputDialog dialog = new PasswordInputDialog(this, getText(R.string.txt_modify_camera_password).toString(), getText(R.string.ok).toString(), 1);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog reports through a static callback, so this activity registers before the
            // dialog is shown.
            PasswordInputDialog.setCallback(this);
            dialog.show();
        }
    }

    /** An event for a device opens this view again (SINGLE_TOP): it shows that device. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loadDevice reads getIntent(), so without this the previous device's extras would be read
        // again.
        setIntent(intent);
        loadDevice();
    }

    /**
     * Expects the intent to carry extras. Drops the listener from any previous camera, reads the
     * ids, channel and password, then looks up the camera and its record in InitCamActivity and
     * connects.
     */
    private void loadDevice() {
        // Unregistering first stops the previous camera from reporting into this screen after
        // onNewIntent.
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
            camera = null;
        }
        Bundle extras = getIntent().getExtras();
        String uid = extras.getString("dev_uid");
        String uuid = extras.getString("dev_uuid");
        selectedChannel = extras.getInt("camera_channel");
        devicePassword = extras.getString("view_pwd");
        setTitle(extras.getString("dev_nickname"));
        camera = InitCamActivity.findCamera(uid, uuid);
        deviceInfo = InitCamActivity.findDevice(uid, uuid);
        if (camera != null) {
            camera.TK_registerIOTCListener(iotcListener);
            camera.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            // Called directly on the UI thread; the task passes StartShowRunnable to
            // runOnUiThread, which runs it at once when already on that thread.
            new LiveViewStartShowTask(this).run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stops the stream and both timers; onResume asks for the stream again.
        stopLiveView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending password timeout is cancelled so it does not run after the activity is gone.
        cancelTimeoutTask();
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isInLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Bars hidden in landscape come back in portrait, where a tap does not toggle them.
        if (!isInLandscape) {
            barsVisible = true;
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, Back is handed to LiveViewOrientationRunnable and returns false; in
        // portrait it behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(new LiveViewOrientationRunnable(this));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The talk button opens or closes the hold-to-talk panel; Cancel closes the password dialog. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            passwordDialog.dismiss();
            return;
        }
        // Closing the panel also sends a release (0), which stops audio to the device even if none
        // was being sent.
        isTalking = !isTalking;
        talkLayout.setVisibility(isTalking ? View.VISIBLE : View.GONE);
        if (!isTalking) {
            onTalkPress((byte) 0);
        }
    }

    @Override
    public void onSecurityCodeClick(int type) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog)).create();
        // Kept in a field because Cancel is routed through this activity's onClick, which has no
        // other way to reach the dialog.
        passwordDialog = dialog;
        dialog.setIcon(android.R.drawable.ic_menu_more);
        View view = dialog.getLayoutInflater().inflate(R.layout.modify_security_code, null);
        dialog.setView(view);
        EditText oldPassword = (EditText) view.findViewById(R.id.edtOldPassword);
        EditText newPassword = (EditText) view.findViewById(R.id.edtNewPassword);
        EditText confirmPassword = (EditText) view.findViewById(R.id.edtConfirmPassword);
        // OK goes to PasswordChangeListener with the three fields and the dialog.
        view.findViewById(R.id.btnOK).setOnClickListener(new PasswordChangeListener(this, oldPassword, newPassword, confirmPassword, dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        dialog.show();
    }

    /** Called by StartShowRunnable once the stream is started. */
    void onShowStarted(boolean software) {
        // Order: attach the monitor, start the first-frame wait, then the watch limit: 1,800,000
        // ms = 30 × 60 × 1000, i.e. 30 minutes.
        monitor.TK_attachCamera(camera, selectedChannel);
        refreshLiveView();
        handler.postDelayed(watchTimeoutRunnable, 1800000);
    }

    /** Shows the loading view and waits again for the first frame. */
    void refreshLiveView() {
        loadingView.setVisibility(View.VISIBLE);
        // Removing first keeps a single pending timeout, so a second refresh restarts the 30 s
        // window instead of adding a second one.
        handler.removeCallbacks(iframeTimeoutRunnable);
        handler.postDelayed(iframeTimeoutRunnable, 30000);
    }

    /** The first frame arrived (monitor thread): the I-frame timeout is off. */
    void onMonitorReady() {
        handler.removeCallbacks(iframeTimeoutRunnable);
    }

    /** The first frame arrived (monitor thread): the loading view goes, on the UI thread. */
    void updateMonitorState() {
        runOnUiThread(new LiveViewLoadedRunnable(this));
    }

    /** The monitor's zoom is back at 1.0; nothing on this screen follows the zoom. */
    void onScaleReset() {
        Logger.log(TAG, "==== zoom reset ====");
    }

    /** Hold-to-talk: 1 on press, 0 on release. */
    void onTalkPress(byte pressed) {
        // Any value other than 1 counts as a release.
        if (pressed == 1) {
            isSpeaking = true;
            camera.TK_startSoundToDevice(selectedChannel);
        } else {
            camera.TK_stopSoundToDevice(selectedChannel);
            isSpeaking = false;
        }
    }

    void startSpeechRecognition() {
        speechRecognizer.start();
    }

    @Override
    public void onResult(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int code) {
        Logger.log(TAG, "==== speech error " + code + " ====");
    }

    void cancelTimeoutTask() {
        if (timeoutTask != null) {
            // cancel(false) lets a run that has already started finish; clearing the field makes a
            // second call do nothing.
            timeoutTask.cancel(false);
            timeoutTask = null;
        }
    }

    /** The set-password reply: status int in bytes 0..3, 0 = changed. */
    void onPasswordReply(byte[] data) {
        // A reply that arrives with no change pending, for example after onPasswordTimeout cleared
        // the flag, is ignored.
        if (!passwordChanging) {
            return;
        }
        // The flag is cleared and the timeout cancelled before anything else, so the timeout
        // cannot report as well.
        passwordChanging = false;
        cancelTimeoutTask();
        loadingView.setVisibility(View.GONE);
        MessageDialog messageDialog;
        // Status is read little-endian from bytes 0..3: bytes 00 00 00 00 give 0, success; 01 00
        // 00 00 give 1, which is shown as failure.
        if (Packet.byteArrayToInt_Little(data) == 0) {
            // On success the password is updated in three places: this screen, the shared
            // DeviceInfo and the local database.
            devicePassword = newPassword;
            deviceInfo.viewPassword = newPassword;
            new DatabaseManager(this).updateDeviceLocalPassword(deviceInfo.uid, newPassword);
            messageDialog = new MessageDialog(this, getText(R.string.txt_Change_Password_Success).toString(), getText(R.string.ok).toString());
        } else {
            messageDialog = new MessageDialog(this, getText(R.string.tips_new_passwords_do_not_match).toString(), getText(R.string.ok).toString());
        }
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }

    /** 20 s passed with no set-password reply (UI thread). */
    void onPasswordTimeout() {
        loadingView.setVisibility(View.GONE);
        // Clearing the flag means a reply that still arrives is dropped by onPasswordReply.
        passwordChanging = false;
        Toast.makeText(this, getText(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
    }

    /** Leaves the live view with code 1 (no first frame) or 0 (keep-watching answered No). */
    void exitLiveView(int code) {
        // The stream, timers and snapshot are handled before the result is set and the activity
        // finishes.
        stopLiveView();
        setResult(code);
        // runOnUiThread lets this be called from any thread.
        runOnUiThread(new LiveViewFinishRunnable(this));
    }

    /**
     * Shared by onPause and exitLiveView. Removes both timers and stops any talk, then detaches
     * the monitor. The current picture goes to Thumbnail/<uid>/Snapshot/Snapshot.png on external
     * storage before the channel is stopped.
     */
    private void stopLiveView() {
        handler.removeCallbacks(iframeTimeoutRunnable);
        handler.removeCallbacks(watchTimeoutRunnable);
        if (camera != null) {
            if (isSpeaking) {
                camera.TK_stopSoundToDevice(selectedChannel);
                isSpeaking = false;
            }
            monitor.TK_deattachCamera();
            // The last frame becomes the device list's picture of this camera.
            File snapshotDir = new File(Environment.getExternalStorageDirectory(), "Thumbnail/" + camera.getUid() + "/Snapshot");
            // mkdirs creates any missing parent folders; when the folder already exists it returns
            // false and changes nothing.
            snapshotDir.mkdirs();
            camera.TK_setSnapshotByCurrentBitmap(selectedChannel, snapshotDir + "/Snapshot.png", 0);
            camera.TK_stopShow(selectedChannel);
        }
    }
}
