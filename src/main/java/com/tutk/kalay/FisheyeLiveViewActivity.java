/*
 * Hosts a fisheye camera's live video. loadDevice looks up the camera and its record by the
 * intent's uid and uuid, registers the status and frame listeners and connects; onResume then
 * starts the stream and onPause stops it. State such as selectedChannel, connStatus, flipMode and
 * the listen, talk, record and snapshot flags is shared with FisheyeIOTCListener,
 * FisheyeVideoDataListener, FisheyeClickListener and several runnables that read or change it.
 * While video plays, handler holds a 30-minute post of watchTimeoutRunnable, and each control
 * touch restarts it.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.VideoMonitor;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.kalay.util.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live view of a fisheye camera: video plus the controls FisheyeClickListener handles (status,
 * rename, dewarp, listen, talk, snapshot, record, flip, QVGA, full screen, edit, events, zoom).
 */
public class FisheyeLiveViewActivity extends Activity {

    static final String TAG = "FisheyeLiveViewActivity";

    CameraDevice camera;
    DeviceInfo device;
    int selectedChannel;
    /**
     * Localised status text. It is rewritten by FisheyeIOTCListener, and onResume compares it with
     * the connected string to decide whether to start the video.
     */
    String connStatus;
    Handler handler = new Handler();
    /**
     * Kept as single instances so that removeCallbacks can cancel their pending posts.
     */
    Runnable watchTimeoutRunnable = new FisheyeTimeoutRunnable(this);
    Runnable qvgaRunnable = new FisheyeQvgaRunnable(this);
    private FisheyeIOTCListener iotcListener = new FisheyeIOTCListener(this);
    private FisheyeVideoDataListener videoDataListener = new FisheyeVideoDataListener(this);
    Context activityContext = this;

    VideoMonitor monitor;
    View onlineLayout;
    View overlayView;
    View progressView;
    Button modeButton;
    Button soundButton;
    Button speakerButton;
    Button recordButton;
    Button qvgaButton;

    boolean isListening = false;
    boolean isSpeaking = false;
    boolean talkStarted = false;
    /**
     * A one-frame request: FisheyeVideoDataListener clears it on the next frame of selectedChannel
     * and writes that frame to imagePath.
     */
    boolean takeSnapshot = false;
    boolean isRecording = false;
    boolean isQvga = false;
    String deviceFolderName;
    String imagePath;
    /**
     * Byte 4 of the camera's video-mode reply, stored by FisheyeIOTCListener.
     */
    int flipMode = 0;
    int zoomLevel = 1;
    /**
     * Stays in the range 0 to 2, cycled by switchDewarpMode.
     */
    private int dewarpMode = 0;
    TaskExecutor recordThread = new TaskExecutor(1, 1, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fisheye_live_view);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        monitor = (VideoMonitor) findViewById(R.id.mVideoMonitor);
        onlineLayout = findViewById(R.id.rl_online);
        overlayView = findViewById(R.id.view_overlay);
        progressView = findViewById(R.id.progressBar);
        modeButton = (Button) findViewById(R.id.btn_DewarpMode);
        soundButton = (Button) findViewById(R.id.btn_sound);
        speakerButton = (Button) findViewById(R.id.btn_speaker);
        recordButton = (Button) findViewById(R.id.button_recording);
        qvgaButton = (Button) findViewById(R.id.button_QVGA);
        FisheyeClickListener clickListener = new FisheyeClickListener(this);
        int[] ids = {R.id.rl_online, R.id.bar_text, R.id.btn_DewarpMode, R.id.btn_sound, R.id.btn_speaker,
                R.id.button_snapshot, R.id.button_recording, R.id.button_horizontal, R.id.button_vertical,
                R.id.button_QVGA, R.id.btn_FullScreen, R.id.btn_FullScreen_Hard, R.id.bar_right_imgBtn,
                R.id.btnMAX, R.id.btnMID, R.id.btnMIN, R.id.btn_eventlist};
        // Every id must exist in the layout; otherwise findViewById returns null and
        // setOnClickListener throws.
        for (int id : ids) {
            findViewById(id).setOnClickListener(clickListener);
        }
        // One full-screen button per decoder: soft or hard.
        findViewById(NewMultiViewActivity.isCodecUnavailable ? R.id.btn_FullScreen_Hard : R.id.btn_FullScreen).setVisibility(View.GONE);

        // Called after the views are looked up, because it writes the nickname into bar_text.
        loadDevice();
    }

    /** An event for a device opens this view again (SINGLE_TOP): it shows that device. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in loadDevice would still return the first intent's extras.
        setIntent(intent);
        loadDevice();
    }

    private void loadDevice() {
        // The previous camera's listeners are removed first, so that its callbacks stop writing
        // this activity's fields once another device is shown.
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
            camera.TK_unregisterVideoDataListeners(videoDataListener);
            camera = null;
        }
        Bundle extras = getIntent().getExtras();
        String uid = extras.getString("dev_uid");
        String uuid = extras.getString("dev_uuid");
        // Bundle.getInt yields 0 when the extra is absent, so channel 0 is the default.
        selectedChannel = extras.getInt("camera_channel");
        connStatus = extras.getString("conn_status");
        deviceFolderName = uid;
        ((TextView) findViewById(R.id.bar_text)).setText(extras.getString("dev_nickname"));
        // Either lookup returns null when no saved camera matches. With a null camera no listeners
        // are registered and onResume starts nothing.
        camera = InitCamActivity.findCamera(uid, uuid);
        device = InitCamActivity.findDevice(uid, uuid);
        if (camera != null) {
            camera.TK_registerIOTCListener(iotcListener);
            camera.TK_registerVideoDataListeners(videoDataListener);
            camera.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status layer covers the video until the camera is online; a tap on it starts the
        // video or reconnects.
        if (camera != null && getText(R.string.connstus_connected).toString().equals(connStatus)) {
            onlineLayout.setVisibility(View.GONE);
            resumeLiveView();
            // 1800000 ms is 30 minutes.
            handler.postDelayed(watchTimeoutRunnable, 1800000);
        }
        if (camera != null) {
            // Asks for the flip mode on every resume, whether or not the video started; the reply
            // sets flipMode.
            camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetBrightReq.parseContent(selectedChannel));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the stream stops on every pause, coming back relies on onResume to start it
        // again.
        stopLiveView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
            camera.TK_unregisterVideoDataListeners(videoDataListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, super.onKeyDown is not called for Back; FisheyeOrientationRunnable runs
        // instead and the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(new FisheyeOrientationRunnable(this));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Starts (again) the channel's video; the caller arms the 30-minute timer. */
    void resumeLiveView() {
        // Clears any pending timeout, so that only the timer the caller arms next is active. The
        // QVGA restart path calls this without arming a new one.
        handler.removeCallbacks(watchTimeoutRunnable);
        camera.TK_startShow(selectedChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
        monitor.TK_attachCamera(camera, selectedChannel);
        // Runs 2000 ms later; FisheyeDelayRunnable then hands the overlay hiding to the UI thread.
        TaskExecutor.schedule(new FisheyeDelayRunnable(this), 2000);
    }

    /** Leaves with code 0 (keep-watching answered No). */
    void quit(int code) {
        stopLiveView();
        setResult(code);
        finish();
    }

    private void stopLiveView() {
        // Both posts are cancelled so that neither the keep-watching prompt nor a QVGA restart
        // fires after the view has stopped.
        handler.removeCallbacks(watchTimeoutRunnable);
        handler.removeCallbacks(qvgaRunnable);
        if (camera != null) {
            // Recording, listening and talking are each ended before the stream stops, and their
            // flags are cleared, so that the next onResume starts with all of them off.
            if (isRecording) {
                stopRecording();
            }
            if (isListening) {
                camera.TK_stopSoundToPhone(selectedChannel);
                isListening = false;
            }
            if (isSpeaking) {
                camera.TK_stopSoundToDevice(selectedChannel);
                isSpeaking = false;
            }
            monitor.TK_deattachCamera();
            camera.TK_stopShow(selectedChannel);
        }
    }

    /** Any control touched while the video runs: the keep-watching prompt waits another 30 minutes. */
    void onUserAction() {
        // The timer is restarted only while the camera reports live video; otherwise this does
        // nothing.
        if (camera.bIsInLive) {
            handler.removeCallbacks(watchTimeoutRunnable);
            handler.postDelayed(watchTimeoutRunnable, 1800000);
        }
    }

    /** The mode only cycles through its three values and is logged. */
    void switchDewarpMode() {
        // Steps 0 to 1, 1 to 2, then 2 back to 0.
        dewarpMode = (dewarpMode + 1) % 3;
        Logger.log(TAG, "dewarp mode " + dewarpMode);
    }

    /** The level is only logged; the caller keeps it in zoomLevel. */
    void setZoomLevel(int level) {
        Logger.log(TAG, "zoom level " + level);
    }

    void startSound(CameraDevice camera, int channel, boolean play) {
        camera.TK_startSoundToPhone(channel, play);
        soundButton.setBackgroundResource(R.drawable.btn_tb_sound_on);
    }

    /** Listening stopped for talking: the caller already reset the flag, the audio and the button. */
    void resetSoundState() {
    }

    void stopRecording() {
        camera.TK_stopRecording(selectedChannel);
        isRecording = false;
        modeButton.setEnabled(true);
        qvgaButton.setEnabled(true);
        recordButton.setBackgroundResource(R.drawable.btn_lv_record);
    }

    /** Free external storage in MB. */
    long getFreeSpace() {
        // Integer division truncates: for example, 5,368,709,120 free bytes give 5120, and
        // anything under 1,048,576 bytes gives 0.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / 1024 / 1024;
    }

    /** The stream is stopped while QVGA switches on; qvgaRunnable starts it again. */
    void prepareQvgaSwitch() {
        progressView.setVisibility(View.VISIBLE);
        monitor.TK_deattachCamera();
        camera.TK_stopShow(selectedChannel);
    }

    /** The mode is only logged; qvgaButton shows it. */
    void refreshQvgaMode() {
        Logger.log(TAG, "QVGA " + isQvga);
    }

    static boolean hasExternalStorage() {
        // True only for a writable mount; the read-only mounted state has its own constant and
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    static String getSnapshotFileName() {
        // Locale.US keeps the digits ASCII whatever the device locale is. Because names resolve
        // only to the second, two snapshots taken in the same second get the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";
    }

    static String getRecordFileName() {
        // Uses the same second-resolution pattern as snapshots, with a VID_ prefix and .mp4.
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
    }
}
