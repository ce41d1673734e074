/*
 * Shows one DVR channel's live video and limits how long it is watched. onResume starts the
 * channel, an elapsed-time counter and a 30-minute check. onPause and quit stop all three through
 * stopLiveView. The camera is looked up from the dev_uid and dev_uuid extras; if none is found the
 * screen stays open but starts nothing. The IOTC listener lives from onCreate to onDestroy, while
 * the video, counter and check follow each resume and pause, so coming back restarts the count at
 * 00:00.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.VideoMonitor;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.kalay.util.TaskExecutor;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view of one DVR channel, opened from a slot of the channel grid. Counts the viewing time.
 */
public class DvrLiveViewNewActivity extends Activity {

    static final String TAG = "DvrLiveViewNewActivity";

    CameraDevice camera;
    int selectedChannel;
    VideoMonitor monitor;
    String connStatus;
    /**
     * Cover over the video. It is hidden 2 seconds after a start and shown again when the viewer
     * chooses to keep watching.
     */
    View overlayView;
    TextView elapsedTimeView;
    long maxViewTime = 0L;
    boolean viewTimeLimited = false;
    /**
     * Created while the activity is built on the main thread, so posted runnables such as
     * delayRun30Min run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Posted for 1800000 ms (30 minutes) after each start; when it runs, it raises the
     * keep-watching dialog.
     */
    Runnable delayRun30Min = new DvrTimeoutRunnable(this);
    private DvrIOTCListener iotcListener = new DvrIOTCListener(this);
    private Timer timer;

    /**
     * Counts the viewing time each second and shows it as mm:ss.
     */
    static class ElapsedTimer extends TimerTask {
        final DvrLiveViewNewActivity activity;
        long elapsedTime = 0L;
        String elapsedText;

        ElapsedTimer(DvrLiveViewNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread, so the text is formatted here and only the view
            // update goes to the UI thread.
            elapsedTime += 1000;
            // Minutes are not wrapped at 60. For example, 125000 ms gives 125000/60000 = 2 and 125
            // % 60 = 5, so "02:05", and one hour shows as "60:00".
            elapsedText = String.format(Locale.US, "%02d:%02d", elapsedTime / 60000, elapsedTime / 1000 % 60);
            activity.runOnUiThread(new DvrLiveViewUpdater(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_live_view);
        Bundle extras = getIntent().getExtras();
        String uid = extras.getString("dev_uid");
        String uuid = extras.getString("dev_uuid");
        selectedChannel = extras.getInt("camera_channel");
        connStatus = extras.getString("conn_status");
        setTitle(extras.getString("dev_nickname") + " CH" + (selectedChannel + 1));
        // May return null; every later use of camera is guarded, so a missing camera leaves a
        // blank view.
        camera = InitCamActivity.findCamera(uid, uuid);
        monitor = (VideoMonitor) findViewById(R.id.mVideoMonitor);
        overlayView = findViewById(R.id.view_overlay);
        elapsedTimeView = (TextView) findViewById(R.id.txt_elapsed_time);
        if (camera != null) {
            camera.TK_registerIOTCListener(iotcListener);
            camera.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            // The channel is started before the show task is posted and the counter and timeout
            // are armed. All of this happens again on every resume.
            camera.TK_start(selectedChannel);
            runOnUiThread(new DvrStartShowTask(this));
            startElapsedTimer();
            handler.postDelayed(delayRun30Min, 1800000);
            // After 2 seconds, DvrDelayRunnable hops to the UI thread to hide the cover.
            TaskExecutor.schedule(new DvrDelayRunnable(this), 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the video, the counter and the pending 30-minute check, and
        // each resume sets them up fresh.
        stopLiveView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.TK_unregisterIOTCListener(iotcListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back does not leave the screen; a task is posted to the UI thread and the
        // key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(new DvrOrientationRunnable(this));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Starts counting the viewing time from 00:00. */
    void startElapsedTimer() {
        // Cancelling first keeps a restart from the keep-watching dialog from leaving two counters
        // ticking.
        cancelElapsedTimer();
        timer = new Timer();
        // The first tick comes after 1 second, so the display starts at 00:01, and then one tick
        // follows each second.
        timer.schedule(new ElapsedTimer(this), 1000, 1000);
    }

    private void cancelElapsedTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** The viewing time reached maxViewTime while viewTimeLimited is set. */
    void onViewTimeLimit() {
        Toast.makeText(this, getText(R.string.txtTimeout).toString(), Toast.LENGTH_SHORT).show();
        quit(1);
    }

    /** Leaves with code 0 (keep-watching answered No) or 1 (time limit). */
    void quit(int code) {
        // Everything is stopped before finish so no timer or delayed check fires on a finishing
        // activity.
        stopLiveView();
        setResult(code);
        finish();
    }

    private void stopLiveView() {
        // Removing the pending check stops the keep-watching dialog from appearing after the
        // screen is paused.
        handler.removeCallbacks(delayRun30Min);
        cancelElapsedTimer();
        if (camera != null) {
            // The monitor is detached from the camera before the channel's show stops.
            monitor.TK_deattachCamera();
            camera.TK_stopShow(selectedChannel);
        }
    }
}
