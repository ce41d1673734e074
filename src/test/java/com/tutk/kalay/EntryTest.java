/*
 * End-to-end Robolectric tests of the app's main flows: the splash and privacy gate, the camera
 * list and its connection states, tapping, sharing, the menu, adding, editing, password changes,
 * deleting, push broadcasts and notification taps. SimCamera simulates the cameras, and push
 * mappings go to TpnsStubServer, which is started before and stopped after each test. Helpers save
 * rows through DatabaseManager, open the list with its permission request dropped, find views
 * inside list rows and send synthetic touches. waitFor polls while both background threads and the
 * main looper advance.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvirex.xinge.PushUidMapper;
import com.tutk.IOTC.SimCamera;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.kalay.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pushserver.TpnsStubServer;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearListsAndStartServer() throws Exception {
        // The device lists are static on InitCamActivity and survive between tests. Each test
        // therefore starts by disconnecting every camera and then clearing the three lists.
        for (CameraDevice camera : InitCamActivity.devices) {
            camera.TK_disconnect();
        }
        InitCamActivity.devices.clear();
        InitCamActivity.syncDeviceList.clear();
        InitCamActivity.cameraSessions.clear();
        TpnsStubServer.start();
    }

    @After
    public void stopServer() {
        TpnsStubServer.stop();
    }

    private void save(String name, String uid, String pwd, int type) {
        // Every saved camera uses the account "admin". Only the name, uid, password and device
        // type vary; the other arguments stay fixed.
        new DatabaseManager(app).insertDevice(name, uid, "", "", "admin", pwd, 3, 0, type);
    }

    private int dbRows(String uid, String pwd) {
        SQLiteDatabase db = new DatabaseManager(app).getReadableDatabase();
        // Counts rows that match both uid and view password. A result of 1 shows the stored
        // password was written, and 0 shows the row is gone.
        Cursor c = db.rawQuery("SELECT _id FROM device WHERE dev_uid = ? AND view_pwd = ?", new String[]{uid, pwd});
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, each time sleeping 50 ms of real time and then running 50 ms of
        // main looper time, so background connections and posted UI work both progress. If the
        // condition is still false after about 5 seconds, the last assert fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static NewMultiViewActivity list(ActivityController<NewMultiViewActivity> controller) {
        // Drops the permission request that onCreate starts.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    private static NewMultiViewActivity list() {
        return list(Robolectric.buildActivity(NewMultiViewActivity.class).setup());
    }

    private static Class<?> started(Activity a) {
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Turns a started intent's component name into a class so results compare against Activity
     * classes. An unknown name fails the test with an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Row i of the list is child i of cam_list_ll, so rows are addressed in the order the devices
     * were saved.
     */
    private static View row(NewMultiViewActivity a, int i, int id) {
        return ((ViewGroup) a.findViewById(R.id.cam_list_ll)).getChildAt(i).findViewById(id);
    }

    private static void touch(View v, int action) {
        // Builds a single event at point (1,1) with down and event times of 0 and sends it
        // straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void longPress(NewMultiViewActivity a, int i, int item) {
        // Holding the press for 700 ms of looper time before the release makes a long press. The
        // null check shows the release did not also open a device view. The item index picks from
        // the menu that appears; in these tests 0 edits, 1 changes the password and 2 deletes.
        touch(row(a, i, R.id.item_image), MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        touch(row(a, i, R.id.item_image), MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void policyUntilAcceptedForThisVersionThenList() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // On a first start the splash hands over to the policy screen and finishes itself.
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class, classOf(policy));
        assertTrue(splash.isFinishing());
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // Leaving with btn_exit records no acceptance, so a fresh splash still opens the policy.
        privacy.findViewById(R.id.btn_exit).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(PrivacyPolicyActivity.class, started(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));

        privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // Reached from the splash, the policy shows layout_to_do. Accepting with btn_enter opens
        // the list, and from then on the splash goes straight to the list.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.layout_to_do).getVisibility());
        privacy.findViewById(R.id.btn_enter).performClick();
        assertEquals(NewMultiViewActivity.class, started(privacy));
        assertEquals(NewMultiViewActivity.class, started(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));

        // Accepted for another version: asked again.
        PrefsHelper.put(app, SplashScreenActivity.KEY_PRIVACY_VERSION, 99L);
        assertEquals(PrivacyPolicyActivity.class, started(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));
    }

    @Test
    public void listShowsSavedCamerasWithTheirStateOrTheEmptyState() throws Exception {
        NewMultiViewActivity empty = list();
        // With no saved rows, the empty-state layout shows and the row container has no children.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_no_device).getVisibility());
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.cam_list_ll)).getChildCount());

        // The three rows cover three states: the default simulated camera with the right password,
        // a registered camera whose password is secret99 while admin is saved, and a uid no
        // simulated camera knows.
        SimCamera.add("LISTWRONGPASSWORD001", "admin", "secret99", 1);
        save("Door", SimCamera.DEFAULT_UID, "admin", 0);
        save("Yard", "LISTWRONGPASSWORD001", "admin", 1);
        save("Lost", "LISTNOBODYKNOWSIT001", "admin", 0);
        NewMultiViewActivity a = list();
        assertEquals(View.GONE, a.findViewById(R.id.layout_no_device).getVisibility());
        // Connections finish in the background. The wait ends when row 0 has stopped loading and
        // rows 1 and 2 show their not-online overlay.
        waitFor(() -> row(a, 0, R.id.ll_loading).getVisibility() == View.GONE
                && row(a, 1, R.id.rl_notline).isShown() && row(a, 2, R.id.rl_notline).isShown());
        assertEquals(View.GONE, row(a, 0, R.id.rl_notline).getVisibility());
        assertEquals("Online", InitCamActivity.syncDeviceList.get(0).connectionStatus);
        assertEquals("Wrong password", InitCamActivity.syncDeviceList.get(1).connectionStatus);
        assertEquals("Offline", InitCamActivity.syncDeviceList.get(2).connectionStatus);
    }

    @Test
    public void tapOpensTheViewForTheDeviceType() {
        // Each password is "pw" plus the device type, so the loop can check view_pwd from the type
        // alone.
        save("Cam", "TAPPLAINCAMERA000001", "pw0", 0);
        save("Eye", "TAPFISHEYECAMERA0001", "pw3", 3);
        save("Dvr", "TAPDVRRECORDER000001", "pw2", 2);
        NewMultiViewActivity a = list();
        Class<?>[] views = {LiveViewNewActivity.class, FisheyeLiveViewActivity.class, ChannelViewActivity.class};
        for (int i = 0; i < 3; i++) {
            // A down and an up with no delay form a tap. The looper is idled before the started
            // intent is read.
            touch(row(a, i, R.id.item_image), MotionEvent.ACTION_DOWN);
            touch(row(a, i, R.id.item_image), MotionEvent.ACTION_UP);
            ShadowLooper.idleMainLooper();
            // Types 0, 3 and 2 open the plain, fisheye and channel views. Each view is started for
            // result with request code 1 and carries the uid, uuid, account and password.
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(views[i], classOf(r.intent));
            assertEquals(1, r.requestCode);
            DeviceInfo d = InitCamActivity.syncDeviceList.get(i);
            assertEquals(d.uid, r.intent.getStringExtra("dev_uid"));
            assertEquals(d.uuid, r.intent.getStringExtra("dev_uuid"));
            assertEquals("pw" + d.deviceType, r.intent.getStringExtra("view_pwd"));
            assertEquals("admin", r.intent.getStringExtra("view_acc"));
            // OriginallyUID carries the uid for the first two rows and is absent for the type 2
            // row.
            assertEquals(i == 2 ? null : d.uid, r.intent.getStringExtra("OriginallyUID"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareShowsTheQrCodeOfTheUid() throws Exception {
        save("Door", SimCamera.DEFAULT_UID, "admin", 0);
        NewMultiViewActivity a = list();
        row(a, 0, R.id.img_dev_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CornerDialog && dialog.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imgView)).getDrawable()).getBitmap();
        // A 200 by 200 area from the top-left is read as ARGB ints, binarized and decoded as a QR
        // code. The decoded text must equal the saved uid.
        int[] pixels = new int[200 * 200];
        qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals(SimCamera.DEFAULT_UID, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void menuOpensAboutTermsAndThePolicy() {
        NewMultiViewActivity a = list();
        int[] buttons = {R.id.btnAbout, R.id.btnTerms, R.id.btn_privacy};
        Class<?>[] screens = {AboutActivity.class, TermsActivity.class, PrivacyPolicyActivity.class};
        Intent intent = null;
        // For each entry: it is hidden at first, shown once bar_btn opens the menu, and hidden
        // again after the click that starts its screen.
        for (int i = 0; i < 3; i++) {
            assertFalse(a.findViewById(buttons[i]).isShown());
            a.findViewById(R.id.bar_btn).performClick();
            assertTrue(a.findViewById(buttons[i]).isShown());
            a.findViewById(buttons[i]).performClick();
            assertFalse(a.findViewById(buttons[i]).isShown());
            intent = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i], classOf(intent));
        }
        // Opened from the menu, the policy screen hides layout_to_do, unlike the first-start path
        // from the splash.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(View.GONE, policy.findViewById(R.id.layout_to_do).getVisibility());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen's first content child holds the app name and version text.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("CamLine Pro\nVersion 1", text.getText().toString());
    }

    @Test
    public void completedAddAddsARowAndItsDatabaseRow() throws Exception {
        NewMultiViewActivity a = list();
        // Adding takes two result hops. btn_plus starts a request with code 110. Its OK result,
        // with addtype 5 and the uid, starts the naming screen with code 0.
        a.findViewById(R.id.btn_plus).performClick();
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(110, scan.requestCode);
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("addtype", 5).putExtra("mUID", SimCamera.DEFAULT_UID));
        IntentForResult name = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, name.requestCode);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, name.intent).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("Porch");
        ((EditText) add.findViewById(R.id.et_pwd)).setText("admin");
        add.findViewById(R.id.btn_ok).performClick();
        // Separately built Robolectric activities are not linked, so the add screen's result code
        // and intent are forwarded to the list here.
        shadowOf(a).receiveResult(name.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The new camera appears with its typed nickname, gets exactly one database row with the
        // typed password, and then connects.
        assertEquals(View.GONE, a.findViewById(R.id.layout_no_device).getVisibility());
        assertEquals("Porch", InitCamActivity.syncDeviceList.get(0).nickname);
        assertEquals(1, dbRows(SimCamera.DEFAULT_UID, "admin"));
        waitFor(() -> "Online".equals(InitCamActivity.syncDeviceList.get(0).connectionStatus)
                && row(a, 0, R.id.rl_notline).getVisibility() == View.GONE);
    }

    private String changePassword(NewMultiViewActivity a, String old, String neu, String confirm) {
        // Fills the three fields of the newest alert dialog, presses OK and checks that the dialog
        // closed. Returns the newest dialog's text when that dialog is a MessageDialog, otherwise
        // null, as when the request went out with no message yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText(neu);
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        Dialog message = ShadowDialog.getLatestDialog();
        return message instanceof MessageDialog ? text(message, R.id.tvText) : null;
    }

    @Test
    public void changePasswordRefusesBadInputAndSavesTheOneTheCameraTook() throws Exception {
        String uid = "PASSWORDCAMERA000001";
        // The simulated camera starts with password admin, the same as the saved one, so the row
        // can go online first.
        SimCamera.add(uid, "admin", "admin", 1);
        save("Door", uid, "admin", 0);
        NewMultiViewActivity a = list();
        waitFor(() -> "Online".equals(InitCamActivity.syncDeviceList.get(0).connectionStatus));
        longPress(a, 0, 0);
        // The edit entry's start is read twice: once as a for-result start with request code 2,
        // and once as a plain start whose class and uid are checked.
        assertEquals(2, shadowOf(a).getNextStartedActivityForResult().requestCode);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditDeviceActivity.class, classOf(edit));
        assertEquals(uid, edit.getStringExtra("dev_uid"));
        longPress(a, 0, 1);
        // Item 1 opens the password dialog. An empty new password is refused first.
        assertEquals("All fields must be filled in.", changePassword(a, "admin", "", ""));
        // Each bad case has its own message: wrong old password, a mismatched confirmation, an
        // unchanged password, and a new one outside the 8 to 20 letters-and-digits rule.
        String[][] bad = {
                {"wrong", "abcd1234", "abcd1234", "The old password is wrong."},
                {"admin", "abcd1234", "abcd4321", "The new passwords do not match."},
                {"admin", "admin", "admin", "The new password is the same as the old one."},
                {"admin", "abcdefgh", "abcdefgh", "The password must be 8 to 20 characters with letters and digits."}};
        for (String[] input : bad) {
            // onSecurityCodeClick(0) reopens the dialog for row 0 each time. Afterwards the camera
            // still holds admin, so no refused change reached it.
            a.onSecurityCodeClick(0);
            assertEquals(input[3], changePassword(a, input[0], input[1], input[2]));
        }
        assertEquals("admin", SimCamera.get(uid).getPassword());

        a.onSecurityCodeClick(0);
        changePassword(a, "admin", "abcd1234", "abcd1234");
        // A valid change shows the loading layout until isLoading clears. Then the camera, the
        // in-memory row and the database all hold the new password.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_loading).getVisibility());
        waitFor(() -> !a.isLoading);
        assertEquals("abcd1234", SimCamera.get(uid).getPassword());
        assertEquals("abcd1234", InitCamActivity.syncDeviceList.get(0).viewPassword);
        assertEquals(1, dbRows(uid, "abcd1234"));
        // After the success message is dismissed, the row must come back online.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Password changed", text(done, R.id.tvText));
        done.findViewById(R.id.btnSingle).performClick();
        waitFor(() -> "Online".equals(InitCamActivity.syncDeviceList.get(0).connectionStatus));
    }

    @Test
    public void passwordCorrectedOnTheEditScreenReconnectsTheRow() throws Exception {
        String uid = "EDITPASSWORDCAMERA01";
        // The saved password differs from the simulated camera's, so the row first settles on
        // Wrong password.
        SimCamera.add(uid, "admin", "right123", 1);
        save("Door", uid, "wrong", 0);
        NewMultiViewActivity a = list();
        waitFor(() -> "Wrong password".equals(InitCamActivity.syncDeviceList.get(0).connectionStatus));
        longPress(a, 0, 0);
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        EditDeviceActivity screen = Robolectric.buildActivity(EditDeviceActivity.class, edit.intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_password)).setText("right123");
        screen.findViewById(R.id.btn_save).performClick();
        shadowOf(a).receiveResult(edit.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> "Online".equals(InitCamActivity.syncDeviceList.get(0).connectionStatus)
                && row(a, 0, R.id.rl_notline).getVisibility() == View.GONE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveViewLeavesItsLastFrameAsTheRowPicture() throws Exception {
        save("Door", SimCamera.DEFAULT_UID, "admin", 0);
        NewMultiViewActivity a = list();
        waitFor(() -> "Online".equals(InitCamActivity.syncDeviceList.get(0).connectionStatus));
        touch(row(a, 0, R.id.item_image), MotionEvent.ACTION_DOWN);
        touch(row(a, 0, R.id.item_image), MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        ActivityController<LiveViewNewActivity> live = Robolectric.buildActivity(LiveViewNewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        // Waits for more than two frames in the live view before leaving it.
        waitFor(() -> live.get().monitor.getFrameCount() > 2);
        // After back, pause and an idle looper, the row image must be a 320 by 180 bitmap.
        live.get().onBackPressed();
        live.pause();
        ShadowLooper.idleMainLooper();
        Bitmap picture = ((BitmapDrawable) ((ImageView) row(a, 0, R.id.item_image)).getDrawable()).getBitmap();
        assertEquals(320, picture.getWidth());
        assertEquals(180, picture.getHeight());
    }

    @Test
    public void passwordChangeWithNoReplyTimesOut() {
        // No simulated camera has this uid, so the password request never gets a reply.
        save("Lost", "TIMEOUTNOBODYKNOWS01", "admin", 0);
        NewMultiViewActivity a = list();
        longPress(a, 0, 1);
        changePassword(a, "admin", "abcd1234", "abcd1234");
        // 19 s of looper time still leaves isLoading set. One more second, 20 s in total, clears
        // both flags, hides the loading layout and shows Timed out, so the limit lies after 19 s
        // and no later than 20 s.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertTrue(a.isLoading);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(a.isLoading || a.isChangingPassword);
        assertEquals(View.GONE, a.findViewById(R.id.layout_loading).getVisibility());
        assertEquals("Timed out", text(ShadowDialog.getLatestDialog(), R.id.tvText));
    }

    @Test
    public void deleteRemovesTheRowTheDatabaseRowAndThePushMapping() throws Exception {
        String uid = SimCamera.DEFAULT_UID;
        save("Door", uid, "admin", 0);
        NewMultiViewActivity a = list();
        // The uid is first mapped on the stub push server so that its removal can be observed. The
        // mapping arrives asynchronously, hence the wait.
        PushUidMapper.mapUid(app, uid);
        waitFor(() -> TpnsStubServer.mappings.toString().contains(uid));
        longPress(a, 0, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove this camera?", text(confirm, R.id.tvText));
        // Confirming removes the row, both static lists and the database row before the next
        // check. Only the push mapping removal has to be waited for.
        confirm.findViewById(R.id.btnOK).performClick();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.cam_list_ll)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_device).getVisibility());
        assertTrue(InitCamActivity.devices.isEmpty() && InitCamActivity.syncDeviceList.isEmpty());
        assertEquals(0, dbRows(uid, "admin"));
        assertEquals("Camera removed", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !TpnsStubServer.mappings.toString().contains(uid));
    }

    @Test
    public void doorbellPushOpensTheCallScreenOnceAndEditScreenDeleteRemoves() {
        save("Bell", "PUSHDOORBELL00000001", "pw1", 1);
        // The controller is kept so the list can be paused and resumed. One pause and resume cycle
        // runs before the first broadcast.
        ActivityController<NewMultiViewActivity> controller = Robolectric.buildActivity(NewMultiViewActivity.class).setup();
        NewMultiViewActivity a = list(controller);
        controller.pause().resume();
        // A pushReceiver broadcast for the saved uid with event_type 2000 must open
        // PhoneCallActivity with the nickname, password and sound.
        Intent push = new Intent("pushReceiver").putExtra("dev_uid", "PUSHDOORBELL00000001")
                .putExtra("event_type", "2000").putExtra("push_sound", "ring01.mp3");
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class, classOf(call));
        assertEquals("Bell", call.getStringExtra("dev_nickname"));
        assertEquals("pw1", call.getStringExtra("view_pwd"));
        assertEquals("ring01.mp3", call.getStringExtra("push_sound"));
        // The broadcast starts exactly one activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        // With the device marked bIsInLive, the same broadcast starts nothing.
        InitCamActivity.devices.get(0).bIsInLive = true;
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());

        // The edit screen, on top of the paused list, deletes the camera.
        longPress(a, 0, 0);
        controller.pause();
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.btn_delete).performClick();
        // One idle later, devices is empty and no row with that uid and password remains.
        ShadowLooper.idleMainLooper();
        assertTrue(InitCamActivity.devices.isEmpty());
        assertEquals(0, dbRows("PUSHDOORBELL00000001", "pw1"));
    }

    @Test
    public void notificationOpensThatDevicesView() {
        save("Eye", "EVENTFISHEYE00000001", "pw3", 3);
        save("Dvr", "EVENTDVRRECORDER0001", "pw2", 2);
        // Starting the list with a dev_uid and event_type opens that device's view at once. The
        // fisheye uid gives FisheyeLiveViewActivity with its password and
        // FLAG_ACTIVITY_SINGLE_TOP.
        Intent tap = new Intent(app, NewMultiViewActivity.class).putExtra("dev_uid", "EVENTFISHEYE00000001").putExtra("event_type", "1");
        ActivityController<NewMultiViewActivity> controller = Robolectric.buildActivity(NewMultiViewActivity.class, tap).setup();
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FisheyeLiveViewActivity.class, classOf(view));
        assertEquals("pw3", view.getStringExtra("view_pwd"));
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // A later intent to the running list goes through newIntent and picks the view by the new
        // uid, here the channel view for the type 2 device.
        controller.newIntent(new Intent(tap).putExtra("dev_uid", "EVENTDVRRECORDER0001"));
        view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChannelViewActivity.class, classOf(view));
        assertEquals("EVENTDVRRECORDER0001", view.getStringExtra("dev_uid"));
    }
}
