/*
 * Tests the device settings screens, the event list and playback, the call screen and the tone
 * picker. Each runs against one simulated camera with password secret12, a matching database row
 * and entries in InitCamActivity's static lists. setUp connects channel 0 and waits for it.
 * tearDown disconnects, clears the lists, removes the simulator and stops the push stub server, so
 * tests do not share state. Screens get the same extras through extras and start. Cameras added
 * later with add have no simulator and are never connected, which drives the refusal and timeout
 * cases. column reads back what a screen saved.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.SimCamera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pushserver.TpnsStubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String UID = "SETTINGSTEST00000001";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private SimCamera sim;
    private CameraDevice camera;
    private DeviceInfo device;

    @Before
    public void setUp() {
        sim = SimCamera.add(UID, "admin", "secret12", 1);
        // insertDevice returns the row id, which is copied into the DeviceInfo because add builds
        // it with id 0.
        long id = new DatabaseManager(ctx).insertDevice("Door", UID, "", "", "admin", "secret12", 3, 0, 0);
        camera = add(UID);
        // Index 0 is this camera's entry because tearDown empties the lists and add has just run
        // for the first time.
        device = InitCamActivity.syncDeviceList.get(0);
        device.dbId = id;
        // Connects with the simulator's credentials and starts channel 0, then blocks until the
        // channel reports connected.
        camera.TK_connect(UID, "admin", "secret12");
        camera.TK_start(0);
        waitFor(() -> camera.TK_isChannelConnected(0));
    }

    @After
    public void tearDown() {
        camera.TK_disconnect();
        InitCamActivity.devices.clear();
        InitCamActivity.syncDeviceList.clear();
        SimCamera.remove(UID);
        TpnsStubServer.stop();
    }

    private CameraDevice add(String uid) {
        // Every camera made here uses the Door nickname and admin/secret12 credentials, and its
        // DeviceInfo starts with an empty status string.
        CameraDevice cam = new CameraDevice("Door", uid, "admin", "secret12");
        InitCamActivity.devices.add(cam);
        InitCamActivity.syncDeviceList.add(new DeviceInfo(0, cam.getUuid(), "Door", uid, "admin", "secret12", "", 3, 0, null, 0, 0, 0, 1));
        return cam;
    }

    private static Intent extras(CameraDevice cam) {
        return new Intent().putExtra("dev_uid", cam.getUid()).putExtra("dev_uuid", cam.getUuid())
                .putExtra("dev_nickname", "Door").putExtra("view_acc", "admin").putExtra("view_pwd", "secret12")
                .putExtra("camera_channel", 0);
    }

    private <T extends Activity> T start(Class<T> type, CameraDevice cam) {
        return Robolectric.buildActivity(type, extras(cam)).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls like LiveSim.waitFor but allows 15000 ms and wraps an interrupt in an
        // AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String column(String name) {
        // Reads the named column of UID's device row as a string, for example column("view_pwd"),
        // and closes the database afterwards.
        SQLiteDatabase db = new DatabaseManager(ctx).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT " + name + " FROM device WHERE dev_uid = ?", new String[]{UID});
        c.moveToFirst();
        String value = c.getString(0);
        db.close();
        return value;
    }

    @Test
    public void eventRowPlaysBackPausesResumesAndReturns() {
        EventListActivity list = start(EventListActivity.class, camera);
        // The simulator answers the list request with three events, and the list must hold them
        // newest first.
        waitFor(() -> list.events.size() == 3);
        assertTrue(list.events.get(0).eventTime.getTimeInMillis() > list.events.get(1).eventTime.getTimeInMillis());
        ((ListView) list.findViewById(R.id.lv_event)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The intent the list row started is fed into a playback activity, with the controller
        // kept so pause and resume can be driven later.
        ActivityController<PlaybackNewActivity> controller = Robolectric.buildActivity(PlaybackNewActivity.class, intent).setup();
        PlaybackNewActivity play = controller.get();
        waitFor(() -> sim.lastRequest(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL) != null);
        byte[] request = sim.lastRequest(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL).data;
        // The play request must carry 16 as the int at byte 4 and the first event's time bytes at
        // bytes 12 to 19.
        assertEquals(16, AVIOCTRLDEFs.getInt(request, 4));
        assertArrayEquals(list.events.get(0).eventTime.toByteArray(), Arrays.copyOfRange(request, 12, 20));
        waitFor(() -> play.resolutionText.getText().length() > 0);
        // playState is static on PlaybackNewActivity. It is 1 once the resolution text shows, 2
        // after a pause click and 1 again after another.
        assertEquals(1, PlaybackNewActivity.playState);
        play.playPauseBtn.performClick();
        waitFor(() -> PlaybackNewActivity.playState == 2);
        play.playPauseBtn.performClick();
        waitFor(() -> PlaybackNewActivity.playState == 1);
        // Leaving the app pauses the clip; back in it, the play button resumes it.
        controller.pause();
        // Pausing the activity must pause the clip by itself.
        waitFor(() -> PlaybackNewActivity.playState == 2);
        controller.resume();
        // The frame count is taken before the play click, so the wait proves frames flow again
        // after resuming.
        int frames = play.videoMonitor.getFrameCount();
        play.playPauseBtn.performClick();
        waitFor(() -> PlaybackNewActivity.playState == 1 && play.videoMonitor.getFrameCount() > frames + 2);
        play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must return RESULT_OK and the event_uuid of the event that was played.
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        assertEquals(list.events.get(0).eventUUID, shadowOf(play).getResultIntent().getStringExtra("event_uuid"));
        // An event of a camera that is no longer in the list opens an empty screen.
        Robolectric.buildActivity(PlaybackNewActivity.class, new Intent(intent).putExtra("dev_uuid", "none")).setup();
    }

    @Test
    public void eventListSortsAReplyNewestFirst() {
        EventListActivity list = start(EventListActivity.class, camera);
        waitFor(() -> list.events.size() == 3);
        // A hand-built little-endian reply of 32 bytes, with a count of 2 at byte 4. From byte 8
        // come two records, each an event time followed by an int 1: one at 1000000000000 ms and
        // one at the current time.
        ByteBuffer reply = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 2);
        reply.position(8);
        reply.put(AVIOCTRLDEFs.STimeDay.parseContent(1000000000000L)).putInt(1);
        reply.put(AVIOCTRLDEFs.STimeDay.parseContent(System.currentTimeMillis())).putInt(1);
        // The reply is handed straight to every registered listener as a list-event response,
        // without going through the simulator.
        for (InterfaceCtrl.SimpleIRegisterIOTCListener l : camera.getSimpleIOTCListeners()) {
            l.receiveIOCtrlData(camera, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP, reply.array());
        }
        // The three simulator events plus the two injected ones make five, which must be ordered
        // newest first with the 1000000000000 ms event last.
        waitFor(() -> list.events.size() == 5);
        for (int i = 1; i < 5; i++) {
            assertTrue(list.events.get(i - 1).eventTime.getTimeInMillis() >= list.events.get(i).eventTime.getTimeInMillis());
        }
        assertEquals(1000000000000L, list.events.get(4).eventTime.getTimeInMillis());
    }

    @Test
    public void imageSettingsShowAndSendTheCameraValues() {
        // Before the screen opens, the camera is given brightness 70 and contrast 30 in a type
        // 32768 header, flip mode 3 and a type 16400 request carrying 2. The wait on infrared
        // reaching 2 ensures all three have arrived.
        camera.TK_sendIOCtrlToChannel(0, 32768, PacketBuilder.buildHeader(0, 70, 120, 30, 0));
        camera.setFlipMode(0, (byte) 3);
        camera.TK_sendIOCtrlToChannel(0, 16400, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(2));
        waitFor(() -> sim.getInfrared() == 2);
        ActivityController<ImageSettingActivity> controller = Robolectric.buildActivity(ImageSettingActivity.class, extras(camera)).setup();
        ImageSettingActivity image = controller.get();
        // Each bar shows its value minus one: brightness 70 appears as progress 69 and contrast 30
        // as 29. Flip mode 3 checks both flip boxes, and infrared 2 selects spinner position 2.
        waitFor(() -> image.upDownCheckBox.isChecked() && image.brightnessBar.getProgress() == 69);
        assertEquals(29, image.contrastBar.getProgress());
        assertTrue(image.leftRightCheckBox.isChecked());
        assertEquals(2, image.infraredSpinner.getSelectedItemPosition());
        image.contrastBar.setProgress(9);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked
        // directly. Progress 9 must reach the camera as contrast 10.
        shadowOf(image.contrastBar).getOnSeekBarChangeListener().onStopTrackingTouch(image.contrastBar);
        waitFor(() -> sim.getContrast() == 10);
        // Only contrast was sent, so brightness must still be 70.
        assertEquals(70, sim.getBrightness());
        image.upDownCheckBox.performClick();
        // Unchecking up/down from mode 3 must leave the camera in video mode 2.
        waitFor(() -> sim.getVideoMode(0) == 2);
        image.infraredSpinner.getOnItemSelectedListener().onItemSelected(image.infraredSpinner, null, 1, 1);
        waitFor(() -> sim.getInfrared() == 1);
        image.findViewById(R.id.bar_right_imgBtn).performClick();
        // The bar's right button must reset brightness and contrast to 50 and clear the left-right
        // box.
        waitFor(() -> sim.getBrightness() == 50 && sim.getContrast() == 50);
        assertFalse(image.leftRightCheckBox.isChecked());
        // Back on the screen after leaving it, the values are asked for and shown again.
        controller.pause();
        // While the screen is paused, brightness is changed to 80 behind its back; on resume it
        // must ask again and show progress 79.
        camera.TK_sendIOCtrlToChannel(0, 32768, PacketBuilder.buildHeader(0, 80, 120, 50, 0));
        waitFor(() -> sim.getBrightness() == 80);
        controller.resume();
        waitFor(() -> image.brightnessBar.getProgress() == 79);
    }

    @Test
    public void editDeviceSavesNameAndPassword() {
        EditDeviceActivity edit = start(EditDeviceActivity.class, camera);
        ((EditText) edit.findViewById(R.id.edt_nickname)).setText("Gate");
        ((EditText) edit.findViewById(R.id.edt_password)).setText("pass2345");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Gate", column("dev_nickname"));
        assertEquals("pass2345", column("view_pwd"));
        // Saving must store the new nickname and password and return result code 5 with PWDChange
        // true.
        assertEquals(5, shadowOf(edit).getResultCode());
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("PWDChange", false));
    }

    @Test
    public void pushToggleUnmapsMapsAndKeepsTheStateOnFailure() throws Exception {
        // The stub server must be running before the edit screen opens, because each toggle click
        // talks to it.
        TpnsStubServer.start();
        EditDeviceActivity edit = start(EditDeviceActivity.class, camera);
        CheckBox toggle = (CheckBox) edit.findViewById(R.id.push_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The progress overlay appears as soon as the toggle is clicked, before the server
        // replies.
        assertEquals(View.VISIBLE, edit.progressLayout.getVisibility());
        waitFor(() -> !edit.isProcessing);
        // Turning push off must send an rm_mapping request and store notification_mode 0.
        assertTrue(TpnsStubServer.requests.get(0).contains("cmd=rm_mapping"));
        assertEquals("0", column("notification_mode"));
        assertFalse(toggle.isChecked());
        toggle.performClick();
        waitFor(() -> !edit.isProcessing);
        // Turning it on again must map this UID on the server and store notification_mode 1.
        assertTrue(TpnsStubServer.mappings.values().iterator().next().contains(UID));
        assertEquals("1", column("notification_mode"));
        // With every server request failing, a further click must leave pushState at 1, keep the
        // box checked and hide the progress overlay.
        TpnsStubServer.failAll = true;
        toggle.performClick();
        waitFor(() -> !edit.isProcessing);
        assertEquals(1, device.pushState);
        assertTrue(toggle.isChecked());
        assertEquals(View.GONE, edit.progressLayout.getVisibility());
    }

    @Test
    public void eventSettingsStoreTheSwitch() {
        EventSettingsActivity events = start(EventSettingsActivity.class, camera);
        assertTrue(events.eventSwitch.isChecked());
        events.eventSwitch.performClick();
        events.findViewById(R.id.btn_event_save).performClick();
        // Turning the event switch off and saving must store event_notification 0 and return
        // RESULT_OK.
        assertEquals("0", column("event_notification"));
        assertEquals(Activity.RESULT_OK, shadowOf(events).getResultCode());
    }

    @Test
    public void callAnswersIntoLiveViewOrDeclines() {
        PhoneCallActivity call = Robolectric.buildActivity(PhoneCallActivity.class,
                extras(camera).putExtra("push_sound", "ring01.mp3")).setup().get();
        // Answering must start LiveViewNewActivity with OriginallyUID set to the camera uid and
        // finish the call screen.
        call.findViewById(R.id.btn_answer).performClick();
        Intent live = shadowOf(call).getNextStartedActivity();
        assertEquals(LiveViewNewActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(UID, live.getStringExtra("OriginallyUID"));
        assertTrue(call.isFinishing());
        // This call screen gets no push_sound extra; declining must finish it without starting any
        // activity.
        PhoneCallActivity declined = start(PhoneCallActivity.class, camera);
        declined.findViewById(R.id.btn_decline).performClick();
        assertTrue(declined.isFinishing());
        assertEquals(null, shadowOf(declined).getNextStartedActivity());
    }

    @Test
    public void recordModeIsKeptOnlyWhenTheCameraAccepts() {
        SetRecModeActivity mode = start(SetRecModeActivity.class, camera);
        mode.findViewById(R.id.rb_rec_alarm).performClick();
        // Choosing the alarm mode must store record mode 2 on the camera, return it as the mode
        // extra, and finish once the camera replies.
        waitFor(mode::isFinishing);
        assertEquals(2, sim.getRecordMode());
        assertEquals(2, shadowOf(mode).getResultIntent().getIntExtra("mode", -1));
        CameraDevice offline = add("SETTINGSOFFLINE00001");
        SetRecModeActivity refused = start(SetRecModeActivity.class, offline);
        refused.findViewById(R.id.rb_rec_full_time).performClick();
        // The offline camera never answers, so a type 785 reply holding the little-endian int 1 is
        // handed straight to the activity. The screen must stay open and show the edit-failed
        // toast.
        refused.receiveIOCtrlData(offline, 0, 785, Packet.intToByteArray_Little(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refused.isFinishing());
        assertEquals(ctx.getString(R.string.tips_edit_camera_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void securityPasswordIsSentKeptAndTimesOutWithoutAReply() {
        SecurityPasswordActivity password = start(SecurityPasswordActivity.class, camera);
        submit(password);
        // The change must reach both the simulator and the database row before the screen
        // finishes.
        waitFor(password::isFinishing);
        assertEquals("newpass12", sim.getPassword());
        assertEquals("newpass12", column("view_pwd"));
        SecurityPasswordActivity offline = start(SecurityPasswordActivity.class, add("SETTINGSOFFLINE00002"));
        submit(offline);
        // The loading view must still show at 19 s of virtual time and be gone by 20 s, together
        // with the txtTimeout toast, so the timeout falls between the two.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, offline.loadingView.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, offline.loadingView.getVisibility());
        assertEquals(ctx.getString(R.string.txtTimeout), ShadowToast.getTextOfLatestToast());
    }

    private static void submit(SecurityPasswordActivity activity) {
        // The old password matches the one in setUp, and the new one is typed twice so the
        // confirmation matches.
        activity.oldPasswordInput.setText("secret12");
        activity.newPasswordInput.setText("newpass12");
        activity.confirmPasswordInput.setText("newpass12");
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void choosingATonePlaysAndStoresIt() {
        Uri uri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.ring02);
        // Registering a 300 ms clip for ring02 with no preparation delay lets the shadow player
        // prepare and start it; without this entry, ShadowMediaPlayer cannot play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, uri), new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each player the screen creates, so the first one's state can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<ToneListActity> tones = Robolectric.buildActivity(ToneListActity.class).setup();
        ((ListView) tones.get().findViewById(R.id.lv_tone)).performItemClick(null, 2, 2);
        // Tapping row 2 must start playback at once.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        tones.pause();
        // The choice is saved as ring02.mp3 under sound only when the screen pauses.
        assertEquals("ring02.mp3", ctx.getSharedPreferences("tone_shpreference", 0).getString("sound", ""));
    }
}
