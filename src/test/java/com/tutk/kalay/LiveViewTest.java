/*
 * Exercises the regular live-view screen against a simulated camera from LiveSim. It covers video
 * start, the keep-watching prompt after a long idle stretch, the timeout for an unreachable
 * camera, hold-to-talk, and the password-change dialog with its validation messages. The activity
 * is built in a field initializer, so each test gets a fresh one right after LiveSim has connected
 * the camera. ShadowLooper.idleMainLooper advances virtual time to reach timers without real
 * waiting, while waitFor polls for work done on camera threads.
 */
package com.tutk.kalay;

import static com.tutk.kalay.LiveSim.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.tutk.kalay.camera.CameraDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private final LiveSim cam = new LiveSim("LIVEVIEWTEST00000001", 1, 0);
    private final LiveViewNewActivity activity =
            Robolectric.buildActivity(LiveViewNewActivity.class, cam.intent(LiveViewNewActivity.class, 0, true)).setup().get();

    @After
    public void tearDown() {
        cam.close();
    }

    @Test
    public void videoPlaysAndKeepWatchingPromptStopsAndRestartsIt() {
        waitFor(() -> activity.monitor.getFrameCount() > 0);
        // Once frames arrive, the codec label reads SW with a leading space.
        assertEquals(" SW", activity.codecTypeText.getText().toString());
        // 1800001 ms is one millisecond past 30 minutes of virtual time. At that point a
        // ConfirmDialog must be showing, live mode must be off, and the activity must still be
        // running.
        ShadowLooper.idleMainLooper(1800001, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ConfirmDialog && prompt.isShowing());
        assertFalse(cam.camera.bIsInLive);
        assertFalse(activity.isFinishing());
        // The frame count is taken before OK, so the later wait for more than frames + 2 proves
        // new video arrived after the restart.
        int frames = activity.monitor.getFrameCount();
        prompt.findViewById(R.id.btnOK).performClick();
        waitFor(() -> activity.monitor.getFrameCount() > frames + 2);
        assertTrue(cam.camera.bIsInLive);
    }

    @Test
    public void leavesOnNoAndWithoutFirstFrame() {
        waitFor(() -> activity.monitor.getFrameCount() > 0);
        ShadowLooper.idleMainLooper(1800001, TimeUnit.MILLISECONDS);
        // Cancel on the prompt must finish the screen with result code 0 and leave a Snapshot.png
        // thumbnail under Thumbnail/<uid>/Snapshot in external storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
        assertFalse(cam.camera.bIsInLive);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Thumbnail/" + cam.camera.getUid() + "/Snapshot/Snapshot.png").isFile());

        // No simulator is registered for this uid, so the connection never succeeds; its intent
        // also carries no conn_status or nickname.
        CameraDevice unknown = new CameraDevice("Off", "NOSUCHCAMERA00000001", "admin", "admin");
        InitCamActivity.devices.add(unknown);
        LiveViewNewActivity lost = Robolectric.buildActivity(LiveViewNewActivity.class, new Intent()
                .putExtra("dev_uid", unknown.getUid()).putExtra("dev_uuid", unknown.getUuid())
                .putExtra("view_pwd", "admin")).setup().get();
        // 30000 ms of virtual time must bring the txtTimeout toast and finish the screen with
        // result code 1.
        ShadowLooper.idleMainLooper(30000, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.txtTimeout), ShadowToast.getTextOfLatestToast());
        assertTrue(lost.isFinishing());
        assertEquals(1, shadowOf(lost).getResultCode());
        // LiveSim.close does not know this camera, so it is disconnected here.
        unknown.TK_disconnect();
    }

    @Test
    public void holdToTalkSpeaksOnlyWhileHeld() {
        activity.findViewById(R.id.btn_talk).performClick();
        View hold = activity.findViewById(R.id.btn_hold_talk);
        // MotionEvent.obtain takes downTime 0, eventTime 0, the action, x 5, y 5 and metaState 0.
        // Pressing must lead to a type 848 request and releasing to a type 849 request.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(() -> cam.sim.lastRequest(848) != null);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> cam.sim.lastRequest(849) != null);
    }

    @Test
    public void longPressWhileTalkingStopsListeningInAudioModeZero() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.talkButton.performClick();
        // isListening is set directly and sound is started on channel 0, so audio playback already
        // exists when the long press comes; the long press must clear isTalking and end that
        // playback.
        activity.isListening = true;
        cam.camera.TK_startSoundToPhone(0, true);
        waitFor(() -> cam.camera.getAudioPlayback() != null);
        activity.talkButton.performLongClick();
        assertFalse(activity.isTalking);
        waitFor(() -> cam.camera.getAudioPlayback() == null);
    }

    private void submit(String old, String neu, String confirm) {
        // Fills the three fields of whatever dialog is newest and presses its OK button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText(neu);
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        dialog.findViewById(R.id.btnOK).performClick();
    }

    private static String message() {
        // After a submit, the newest dialog is the reply, and its tvText holds the message checked
        // below.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString();
    }

    private String change(String old, String neu, String confirm) {
        // Opens a new password-change dialog for every attempt, because each submit replaces it
        // with a reply dialog.
        activity.onSecurityCodeClick(1);
        submit(old, neu, confirm);
        return message();
    }

    @Test
    public void passwordChangeRefusesBadInputAndSavesAcceptedOne() {
        // The device row is needed for the final query, which checks that the new view_pwd was
        // stored.
        new DatabaseManager(activity).insertDevice("Cam", cam.device.uid, "", "", "admin", "admin", 3, 0, 0);
        // The weak default password brings the prompt; its button opens the change dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSingle).performClick();
        // An empty new password and confirmation must give the empty-field message.
        submit("admin", "", "");
        assertEquals(activity.getString(R.string.tips_all_field_can_not_empty), message());
        assertEquals(activity.getString(R.string.tips_old_password_is_wrong), change("admin1", "abcd1234", "abcd1234"));
        assertEquals(activity.getString(R.string.tips_new_passwords_do_not_match), change("admin", "abcd1234", "abcd12345"));
        // ABCD1234 against abcd1234 counts as a mismatch, so the confirmation check is
        // case-sensitive.
        assertEquals(activity.getString(R.string.tips_new_passwords_do_not_match), change("admin", "ABCD1234", "abcd1234"));
        // ADMIN against the old password admin gives the same-as-old message, so that check
        // ignores case.
        assertEquals(activity.getString(R.string.tips_old_password_is_sametonewpwd), change("admin", "ADMIN", "ADMIN"));
        // A letters-only password and a six-character one are both answered with
        // txt_Change_Password rather than success, while abcd1234 is accepted below.
        assertEquals(activity.getString(R.string.txt_Change_Password), change("admin", "abcdefgh", "abcdefgh"));
        assertEquals(activity.getString(R.string.txt_Change_Password), change("admin", "abc123", "abc123"));
        // None of the refused attempts may send a type 818 request to the camera.
        assertNull(cam.sim.lastRequest(818));

        activity.onSecurityCodeClick(1);
        submit("admin", "abcd1234", "abcd1234");
        // passwordChanging is set by the click and cleared once the camera replies; after that the
        // simulator, the DeviceInfo and the database row must all hold the new password.
        assertTrue(activity.passwordChanging);
        waitFor(() -> !activity.passwordChanging);
        assertEquals("abcd1234", cam.sim.getPassword());
        assertEquals("abcd1234", cam.device.viewPassword);
        assertEquals(activity.getString(R.string.txt_Change_Password_Success), message());
        Cursor row = new DatabaseManager(activity).getReadableDatabase().rawQuery("SELECT view_pwd FROM device", null);
        assertTrue(row.moveToFirst());
        assertEquals("abcd1234", row.getString(0));
        row.close();
    }
}
