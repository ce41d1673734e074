/*
 * Drives the fisheye live-view screen under Robolectric against a simulated camera from LiveSim.
 * It clicks the screen's buttons and checks the effects on the simulator, on files and on the
 * activities it starts. Each step goes through LiveSim.waitFor, which idles the main looper while
 * camera threads catch up, so assertions run only once asynchronous state has settled. The second
 * test disconnects first and re-registers the simulator with password right123, while the camera
 * object still holds admin, so the screen must recover through the password prompt.
 */
package com.tutk.kalay;

import static com.tutk.kalay.LiveSim.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.SimCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LiveFisheyeTest {
    /**
     * One channel and device type 3, which LiveSim passes into the DeviceInfo it builds for the
     * screen.
     */
    private final LiveSim cam = new LiveSim("FISHEYETEST000000001", 1, 3);
    /**
     * Assigned inside each test rather than at construction, because the wrong-password test must
     * change the camera's state before the activity is built.
     */
    private FisheyeLiveViewActivity activity;

    @After
    public void tearDown() {
        // Disconnects and empties the static device lists and the simulator registry, so the next
        // test starts without this camera.
        cam.close();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void buttonsActOnTheCamera() {
        // Audio and storage permissions, a mounted external storage and registered free space
        // (200000 blocks for total, free and available) are all set before the activity is built,
        // so the snapshot and recording steps below have somewhere to write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        // withStatus true passes the connected status string as conn_status; setup runs the
        // activity through create, start and resume.
        activity = Robolectric.buildActivity(FisheyeLiveViewActivity.class, cam.intent(FisheyeLiveViewActivity.class, 0, true)).setup().get();
        // Buttons are pressed only after the first frame has arrived and the overlay is gone.
        waitFor(() -> activity.monitor.getFrameCount() > 0 && activity.overlayView.getVisibility() == View.GONE);

        click(R.id.btn_sound);
        waitFor(() -> cam.camera.getAudioPlayback() != null);
        click(R.id.btn_speaker);
        // The speaker step succeeds once the simulator has logged a request of type 848 and the
        // speaker button is enabled.
        waitFor(() -> cam.sim.lastRequest(848) != null && activity.speakerButton.isEnabled());

        // The flip buttons toggle: horizontal gives flipMode 2, vertical then gives 3, and
        // horizontal again gives 1. While the mode is 3, byte 4 of the last type 880 request also
        // holds 3.
        click(R.id.button_horizontal);
        waitFor(() -> activity.flipMode == 2);
        click(R.id.button_vertical);
        waitFor(() -> activity.flipMode == 3);
        assertEquals(3, cam.sim.lastRequest(880).data[4]);
        click(R.id.button_horizontal);
        waitFor(() -> activity.flipMode == 1);

        click(R.id.button_snapshot);
        File snapshot = new File(activity.imagePath);
        // The snapshot is written asynchronously to imagePath and then handed to the media
        // scanner, so both are polled for.
        waitFor(snapshot::exists);
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(activity.imagePath));

        click(R.id.button_recording);
        // isRecording is set by the click itself, before any camera thread runs.
        assertTrue(activity.isRecording);
        waitFor(() -> activity.progressView.getVisibility() == View.GONE);
        // The video path is the snapshot path with png swapped for mp4, for example x.png becoming
        // x.mp4; String.replace swaps every occurrence.
        File video = new File(activity.imagePath.replace("png", "mp4"));
        waitFor(() -> video.length() > 0);
        click(R.id.button_recording);
        // The second click stops recording and must also leave the mode button enabled.
        assertTrue(!activity.isRecording && activity.modeButton.isEnabled());

        ShadowActivity shadow = shadowOf(activity);
        click(R.id.bar_right_imgBtn);
        // getNextStartedActivityForResult pops started activities in order, so the edit screen
        // (request code 2, carrying dev_uid) is read before the event list (request code 3).
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(EditDeviceActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(2, edit.requestCode);
        assertEquals(cam.device.uid, edit.intent.getStringExtra("dev_uid"));
        click(R.id.btn_eventlist);
        ShadowActivity.IntentForResult events = shadow.getNextStartedActivityForResult();
        assertEquals(EventListActivity.class.getName(), events.intent.getComponent().getClassName());
        assertEquals(3, events.requestCode);
    }

    @Test
    public void wrongPasswordPromptReconnectsAndVideoResumes() {
        cam.camera.TK_disconnect();
        SimCamera.add(cam.device.uid, "admin", "right123", 1);
        // The intent reads conn_status from device.connectionStatus, so the screen starts in the
        // connecting state instead of connected.
        cam.device.connectionStatus = RuntimeEnvironment.getApplication().getString(R.string.connstus_connecting);
        activity = Robolectric.buildActivity(FisheyeLiveViewActivity.class, cam.intent(FisheyeLiveViewActivity.class, 0, true)).setup().get();
        waitFor(() -> activity.getString(R.string.connstus_wrong_password).equals(activity.connStatus));
        click(R.id.rl_online);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK with the field still empty must leave the prompt open.
        prompt.findViewById(R.id.btnOK).performClick();
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.edtText)).setText("right123");
        // The matching password must take the screen to the connected status.
        prompt.findViewById(R.id.btnOK).performClick();
        waitFor(() -> activity.getString(R.string.connstus_connected).equals(activity.connStatus));
        // A second tap on the status row after reconnecting must bring video back.
        click(R.id.rl_online);
        waitFor(() -> activity.monitor.getFrameCount() > 0);
    }
}
