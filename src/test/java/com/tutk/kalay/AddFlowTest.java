/*
 * Walks the add-camera screens under Robolectric, using one UID whose simulated camera answers and
 * one where none does. QR codes are drawn with ZXing and fed in either as an album image, served
 * by the Media provider from the static imagePath, or as an NV21 camera preview frame. The tests
 * then check the screens' results and the saved rows. Timeouts and progress ticks run on the main
 * looper's virtual clock through ShadowLooper, while reports from camera threads need real sleeps
 * plus idling, which this class's waitFor provides. AddDeviceConstants.uid is static and is set
 * both by screens and by tests, so tests assign it before the steps that read it.
 */
package com.tutk.kalay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.SimCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFlowTest {
    /**
     * SILENT is used where no camera should answer, so the screens reach their timeouts.
     */
    static final String ONLINE = SimCamera.DEFAULT_UID;
    static final String SILENT = "NOBODYANSWERS0000001";
    /**
     * Path of the PNG that Media reports; the album test sets it before registering the provider.
     */
    static String imagePath;

    /** The media store as the picker's result Uri sees it: one row holding the image path. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the Uri and every query argument and returns one row whose _data column is
         * imagePath, so any media Uri resolves to that file.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {imagePath});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Encodes text as a size-by-size pixel QR matrix in which get(x, y) is true for a dark pixel.
     */
    static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    static add_codeActivity scanScreen() {
        // setup runs create, start and resume, so the returned screen is already visible.
        return Robolectric.buildActivity(add_codeActivity.class, new Intent().putExtra("dev_tmptype", 0)).setup().get();
    }

    static void waitFinish(Activity a) throws InterruptedException {
        waitFor(a::isFinishing);
    }

    /** Shows the QR code of text to the scan screen's camera preview; a camera may answer at once. */
    static void scanFromPreview(add_codeActivity ac, String text) throws Exception {
        SurfaceView preview = ac.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Fires surfaceCreated on every callback of the fake holder, as a real surface would, so
        // the scanner opens its camera; idling then runs what it posted.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner's camera is read from the viewfinder's private field named camera, so that
        // field's name must not change.
        android.hardware.Camera camera = ReflectionHelpers.getField(ac.findViewById(R.id.viewfinder_view), "camera");
        BitMatrix m = qr(text, 240);
        // An NV21 frame of 640×480: 307200 luma bytes followed by 153600 interleaved chroma bytes,
        // 460800 in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Luma is all white and chroma sits at the neutral 128, so only the drawn QR code carries
        // contrast.
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark pixels become luma 0, shifted so the 240-pixel code is centred: (640 − 240)
                // / 2 = 200 and (480 − 240) / 2 = 120.
                if (m.get(x, y)) nv21[(y + 120) * 640 + x + 200] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        // Returns once the screen is connecting or already finishing, since a camera that answers
        // quickly can finish the screen first.
        waitFor(() -> ac.connecting || ac.isFinishing());
    }

    @Test
    public void albumImageYieldsUidThatConnects() throws Exception {
        BitMatrix m = qr(ONLINE, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", png);
        imagePath = png.getPath();
        Robolectric.setupContentProvider(Media.class, "media");

        add_codeActivity ac = scanScreen();
        ac.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Media resolves the returned Uri to imagePath whatever its id.
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The progress dialog shows straight after the pick result, before decoding and connecting
        // are done.
        assertTrue(ac.progressDialog.isShowing());
        waitFinish(ac);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        Intent result = shadowOf(ac).getResultIntent();
        // addtype 5 is the result for a scanned camera that answered; a silent one gives 10
        // instead.
        assertEquals(5, result.getIntExtra("addtype", 0));
        assertEquals(ONLINE, result.getStringExtra("mUID"));
        assertEquals(ONLINE, AddDeviceConstants.uid);
    }

    @Test
    public void scannedOnlineCameraIsSavedByAddDevice() throws Exception {
        add_codeActivity ac = scanScreen();
        scanFromPreview(ac, ONLINE);
        waitFinish(ac);
        Intent result = shadowOf(ac).getResultIntent();
        assertEquals(5, result.getIntExtra("addtype", 0));

        // NewMultiViewActivity's addtype 5 branch opens AddDeviceActivity with these extras.
        Intent start = new Intent().putExtra("SCAN_RESULT", result.getStringExtra("mUID")).putExtra("dev_tmptype", 0);
        // With SCAN_RESULT set, the UID field is filled from the scan.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, start).setup().get();
        assertEquals(ONLINE, ((EditText) add.findViewById(R.id.et_uid)).getText().toString());
        ((EditText) add.findViewById(R.id.et_name)).setText("Garden");
        ((EditText) add.findViewById(R.id.et_pwd)).setText("secret1");
        // The click saves the row and finishes synchronously, so isFinishing already holds
        // afterwards.
        add.findViewById(R.id.btn_ok).performClick();
        assertTrue(add.isFinishing());
        Intent saved = shadowOf(add).getResultIntent();
        long id = saved.getLongExtra("db_id", -1);
        assertEquals("Garden", saved.getStringExtra("dev_nickname"));
        assertEquals(ONLINE, saved.getStringExtra("dev_uid"));
        // No account field is set, so admin is the account the result carries.
        assertEquals("admin", saved.getStringExtra("view_acc"));
        assertEquals("secret1", saved.getStringExtra("view_pwd"));
        assertEquals(0, saved.getIntExtra("camera_channel", -1));
        assertEquals(0, saved.getIntExtra("dev_type", -1));
        // The row is read back by db_id to check that name, UID and password reached the device
        // table.
        SQLiteDatabase db = new DatabaseManager(add).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT dev_nickname, dev_uid, view_pwd FROM device WHERE _id = ?", new String[] {"" + id});
        assertTrue(c.moveToFirst());
        assertEquals("Garden", c.getString(0));
        assertEquals(ONLINE, c.getString(1));
        assertEquals("secret1", c.getString(2));
        c.close();
        db.close();
    }

    @Test
    public void emptyNameOrUidIsRefused() {
        // Opened with the uid extra, which also fills the UID field.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("uid", ONLINE)).setup().get();
        EditText name = add.findViewById(R.id.et_name);
        EditText uid = add.findViewById(R.id.et_uid);
        ((EditText) add.findViewById(R.id.et_pwd)).setText("secret1");
        assertEquals(ONLINE, uid.getText().toString());
        // Pass 0 leaves the name empty with the UID filled, and pass 1 fills the name but empties
        // the UID. Both must show the same empty-field tip and keep the screen open.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                name.setText("Garden");
                uid.setText("");
            }
            add.findViewById(R.id.btn_ok).performClick();
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvText);
            assertEquals(add.getString(R.string.tips_all_field_can_not_empty), text.getText().toString());
            // Dismissed so that the next pass reads the dialog it opens itself.
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse(add.isFinishing());
        }
    }

    @Test
    public void silentCameraEndsTheWaitAfterTenSeconds() throws Exception {
        add_codeActivity ac = scanScreen();
        scanFromPreview(ac, SILENT);
        // In virtual time the wait is still running at 9 s; one more second reaches the 10 s
        // timeout.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(ac.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ac.isFinishing());
        assertFalse(ac.connecting);
        assertFalse(ac.progressDialog.isShowing());
        Intent result = shadowOf(ac).getResultIntent();
        // A timed-out scan still returns the UID, with addtype 10.
        assertEquals(10, result.getIntExtra("addtype", 0));
        assertEquals(SILENT, result.getStringExtra("mUID"));
    }

    @Test
    public void backDuringTheWaitLeavesWithoutResult() throws Exception {
        add_codeActivity ac = scanScreen();
        scanFromPreview(ac, SILENT);
        ac.findViewById(R.id.btn_back).performClick();
        // Running the clock past the timeout after back must not set a result.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(ac.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ac).getResultCode());
        assertNull(shadowOf(ac).getResultIntent());
    }

    @Test
    public void configShowReturnsAddtypePerMode() {
        int[] titles = {R.string.ap_show_0, R.string.er_show_0, R.string.audio_show_0};
        // configType 0, 1 and 2 show the titles above and return addtype 7, 6 and 8 in that order.
        int[] addtypes = {7, 6, 8};
        for (int type = 0; type < 3; type++) {
            ConfigShowActivity cs = Robolectric.buildActivity(ConfigShowActivity.class,
                    new Intent().putExtra("configType", type)).setup().get();
            cs.findViewById(R.id.btn_SetUpNext).performClick();
            // btn_SetUpNext reveals the tip layout, and its btn_show_ok returns the result.
            assertEquals(View.VISIBLE, cs.tipLayout.getVisibility());
            assertEquals(cs.getString(titles[type]), ((TextView) cs.findViewById(R.id.tv_show_title)).getText().toString());
            cs.findViewById(R.id.btn_show_ok).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(cs).getResultCode());
            assertEquals(addtypes[type], shadowOf(cs).getResultIntent().getIntExtra("addtype", 0));
        }
    }

    /** Opens the Wi-Fi screen on network Home, enters the password and confirms the send. */
    static ActivityController<InputWifiPasswordActivity> sendWifi(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // Fakes the phone's Wi-Fi connection on SSID Home, which the screen shows and uses as the
        // key for the saved password.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The extra key is spelled cofigtype here; mode 0 and mode 110 lead to the different
        // endings checked below.
        ActivityController<InputWifiPasswordActivity> c = Robolectric.buildActivity(InputWifiPasswordActivity.class,
                new Intent().putExtra("dev_tmptype", 0).putExtra("cofigtype", mode)).setup();
        InputWifiPasswordActivity w = c.get();
        assertEquals("Home", ((TextView) w.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) w.findViewById(R.id.et_wifi_pwd)).setText("wifipass");
        w.findViewById(R.id.btn_next).performClick();
        // Confirms the send in the alert dialog; idling then runs the posted start of the sound
        // wave.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.voiceRunning);
        assertTrue(w.processDialog.isShowing());
        // The password is stored in wifiPrefs under the SSID.
        assertEquals("wifipass", w.wifiPrefs.getString("Home", null));
        return c;
    }

    /** Runs the 1 s progress ticks until done (counting steps, not clock time). */
    static void tickUntil(java.util.function.BooleanSupplier done) {
        // At most 120 ticks, each moving the main looper's clock on by one second so the screen's
        // progress handler gets its turn.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void wifiProgressEndsInLanSearchOrTimeoutPanel() {
        InputWifiPasswordActivity w = sendWifi(0).get();
        // Mode 0 finishes when the progress reaches step 90 and returns addtype 4.
        tickUntil(w::isFinishing);
        assertEquals(90, w.currentStep);
        assertFalse(w.voiceRunning);
        assertEquals(4, shadowOf(w).getResultIntent().getIntExtra("addtype", 0));

        // Mode 110 with a silent UID stops at step 60 and shows the timeout panel instead of
        // finishing.
        AddDeviceConstants.uid = SILENT;
        ActivityController<InputWifiPasswordActivity> c = sendWifi(110);
        InputWifiPasswordActivity w2 = c.get();
        tickUntil(() -> !w2.processDialog.isShowing());
        assertEquals(60, w2.currentStep);
        assertEquals(View.VISIBLE, w2.findViewById(R.id.ll_timeout1).getVisibility());
        assertFalse(w2.isFinishing());
        // Help restarts the progress from step 0, with the er_help_5 text and no cancel button.
        w2.findViewById(R.id.tv_help).performClick();
        assertTrue(w2.processDialog.isShowing());
        assertEquals(0, w2.currentStep);
        assertEquals(w2.getString(R.string.er_help_5), w2.processText.getText().toString());
        assertEquals(View.GONE, w2.cancelButton.getVisibility());
        c.destroy();
    }

    @Test
    public void cameraOnlineAfterTheSoundWaveGoesToAddDevice() throws Exception {
        AddDeviceConstants.uid = ONLINE;
        InputWifiPasswordActivity w = sendWifi(110).get();
        // The tick loop stops at step 45, and the online report then comes from camera threads, so
        // the real-time waitFor takes over.
        tickUntil(() -> w.currentStep == 45);
        waitFor(w::isFinishing);
        assertFalse(w.processDialog.isShowing());
        assertEquals(12, shadowOf(w).getResultIntent().getIntExtra("addtype", 0));
    }

    /** Runs the camera threads' reports on the main looper until done. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of a 50 ms real sleep and a main-looper idle, about 20 s, because
        // camera reports are posted to the paused main looper and run only when it is idled.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void hotspotModeSetsCameraWifiAndSavesIt() throws Exception {
        AddDeviceConstants.uid = ONLINE;
        SetWiFiActivity sw = Robolectric.buildActivity(SetWiFiActivity.class, new Intent().putExtra("dev_tmptype", 0)).setup().get();
        android.widget.Spinner ssids = sw.findViewById(R.id.sp_ssid);
        // The SSID list fills asynchronously; two entries are expected, and index 1 is Office.
        waitFor(() -> ssids.getCount() == 2);
        ssids.setSelection(1);
        ((EditText) sw.findViewById(R.id.et_wifi_pwd)).setText("officepw");
        sw.confirmButton.performClick();
        // The confirm button is disabled at once, before the camera answers.
        assertFalse(sw.confirmButton.isEnabled());
        waitFor(() -> sw.isWaiting);
        // The simulated camera has received the new network.
        assertEquals("Office", SimCamera.get(ONLINE).getWifiSsid());
        Intent saved = shadowOf(sw).getResultIntent();
        assertEquals(ONLINE, saved.getStringExtra("dev_uid"));
        assertEquals("Office", saved.getStringExtra("wifi_ssid"));
        assertEquals("officepw", saved.getStringExtra("wifi_password"));
        assertEquals(4, saved.getIntExtra("wifi_enc", 0));
        assertTrue(saved.getLongExtra("db_id", -1) > 0);
        // Ten more seconds of virtual time finish the screen with the camera-added toast.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(sw.isFinishing());
        assertEquals(sw.getString(R.string.tips_add_camera_ok), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lanSearchPickGoesToAddDevice() throws Exception {
        LanSerchActivity lan = Robolectric.buildActivity(LanSerchActivity.class).setup().get();
        // Waits until the list of found UIDs holds the answering camera.
        waitFor(() -> lan.uids.getPosition(ONLINE) >= 0);
        android.widget.ListView list = lan.findViewById(R.id.lv_lan);
        // Clicking its row returns addtype 12 and sets AddDeviceConstants.uid to the picked UID.
        list.performItemClick(null, lan.uids.getPosition(ONLINE), 0);
        assertEquals(12, shadowOf(lan).getResultIntent().getIntExtra("addtype", 0));
        assertEquals(ONLINE, AddDeviceConstants.uid);
    }
}
