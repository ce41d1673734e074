/*
 * Robolectric tests of the push path. Each test starts a stub push server, makes AsyncTasks run
 * inline, and drives the app with broadcast push intents whose custom_content JSON carries the
 * uid, event type, alert and received_at, then idles the main looper. The assertions read posted
 * notifications from the shadow NotificationManager, the broadcasts the app sends, and the uid set
 * the stub server keeps for this phone's udid. Covered: notifications for saved devices with the
 * chosen tone, dropped repeats, a broadcast instead of a notification while the device list is on
 * top, and uid mapping and unmapping.
 */
package com.melvirex.xinge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.CamLine.Pro2.R;
import com.tutk.kalay.DatabaseManager;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.kalay.push.PushNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import pushserver.TpnsStubServer;

@RunWith(RobolectricTestRunner.class)
public class PushXingeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TpnsStubServer.start();
        // AsyncTask work runs on the calling thread, so network calls made by the receiver finish
        // within the test's own steps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        TpnsStubServer.stop();
    }

    private void push(String uid, double receivedAt) {
        // When no event type is given, it is "1".
        push(uid, receivedAt, "1");
    }

    private void push(String uid, double receivedAt, String eventType) {
        push(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE"), uid, receivedAt, eventType);
    }

    private void push(Intent intent, String uid, double receivedAt, String eventType) {
        // The double is concatenated as written by Java, so receivedAt 101 becomes
        // "received_at":101.0; an equal uid and received_at is what makes an event a repeat.
        intent.putExtra("custom_content", "{\"uid\":\"" + uid + "\",\"event_type\":\"" + eventType + "\",\"event_time\":\"0\","
                + "\"alert\":\"Motion " + uid + "\",\"received_at\":" + receivedAt + ",\"MSG\":\"0301\"}");
        app.sendBroadcast(intent);
        // Idling runs the receiver and anything it posts to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Set<String> mapped() {
        // Looks up the uid set the stub server keeps under this phone's udid.
        return TpnsStubServer.mappings.get("qqxg/YOUR_APP_ID/" + PushNotifier.getUdid(app));
    }

    private long tpnsBroadcasts(int type) {
        // Counts "tpns" broadcasts with the given type extra: type 1 follows a mapping and type 2
        // an unmapping in the test below.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "tpns".equals(i.getAction()) && i.getIntExtra("type", -1) == type).count();
    }

    @Test
    public void savedDevicesPostNotificationsWithChosenTone() {
        DatabaseManager db = new DatabaseManager(app);
        // The last argument is the device type, in the same position where SetWiFiActivity passes
        // devType; only this type-1 device is expected to use the chosen tone.
        db.insertDevice("Bell", "BELL0000000000000001", "", "", "admin", "pw", 3, 0, 1);
        db.insertDevice("Dvr", "DVR00000000000000001", "", "", "admin", "pw", 3, 4, 2);
        db.insertDevice("Cam", "CAM00000000000000001", "", "", "admin", "pw", 3, 0, 0);
        // The tone is stored under the same prefs and key that ToneListActity writes.
        app.getSharedPreferences("tone_shpreference", 0).edit().putString("sound", "ring02.mp3").commit();

        // Distinct received_at values, so none of the three counts as a repeat.
        push("BELL0000000000000001", 101);
        push("DVR00000000000000001", 102);
        push("CAM00000000000000001", 103);
        List<Notification> posted = posted();
        assertEquals(3, posted.size());
        for (Notification n : posted) {
            // Tapping the notification opens NewMultiViewActivity with the uid and event type as
            // extras.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(NewMultiViewActivity.class.getName(), tap.getComponent().getClassName());
            String uid = tap.getStringExtra("dev_uid");
            assertEquals("1", tap.getStringExtra("event_type"));
            assertEquals("Motion " + uid, shadowOf(n).getContentText());
            assertNotNull(n.getLargeIcon());
            // The expected sound is the raw resource URI built from the package name and the
            // ring02 id; the other devices expect DEFAULT_ALL.
            if (uid.startsWith("BELL"))
                assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.ring02, String.valueOf(n.sound));
            else
                assertEquals(Notification.DEFAULT_ALL, n.defaults);
        }

        // the channel they are posted on plays their sound
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel(posted.get(0).getChannelId())
                .getImportance() >= NotificationManager.IMPORTANCE_DEFAULT);

        // the relay may send an event twice: the repeat is dropped
        push("BELL0000000000000001", 101);
        // Same uid and received_at as earlier, so both pushes are dropped and the count stays 3.
        push("CAM00000000000000001", 103);
        assertEquals(3, posted().size());
    }

    @Test
    public void foregroundDoorbellCallIsBroadcastNotPosted() {
        new DatabaseManager(app).insertDevice("Bell", "BELL0000000000000002", "", "", "admin", "pw", 3, 0, 1);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, NewMultiViewActivity.class);
        // Puts NewMultiViewActivity on top of the task list, so the app counts as in the
        // foreground.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        // Event type "2000" is the doorbell call that should be broadcast.
        push("BELL0000000000000002", 301, "2000");
        assertEquals(0, posted().size());
        // The "pushReceiver" broadcast carries the uid and event type under the push_ keys.
        Intent call = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "pushReceiver".equals(i.getAction())).findFirst().get();
        assertEquals("BELL0000000000000002", call.getStringExtra("push_dev_uid"));
        assertEquals("2000", call.getStringExtra("push_event_type"));
    }

    @Test
    public void mappingReachesServerAndUnknownUidIsUnmapped() {
        // Mapping sends the uid to the stub server, and idling lets its answer be handled.
        PushUidMapper.mapUid(app, "GONE0000000000000001");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mapped().contains("GONE0000000000000001"));
        assertEquals(1, tpnsBroadcasts(1));

        // a push for a uid this phone no longer keeps unmaps it and shows nothing
        push("GONE0000000000000001", 201);
        // The uid was never saved to the database, so the push unmaps it.
        assertFalse(mapped().contains("GONE0000000000000001"));
        assertEquals(1, tpnsBroadcasts(2));
        assertEquals(0, posted().size());
        // the "shown" callback posts with no check that the phone keeps the uid
        push(new Intent("com.tencent.android.tpush.action.FEEDBACK").putExtra("feedback_type", "showed"), "GONE0000000000000001", 202, "1");
        assertEquals(1, posted().size());

        // a failed answer sends no "tpns"
        TpnsStubServer.failAll = true;
        PushUidMapper.unmapUid(app, "GONE0000000000000001");
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at the 1 left by the earlier unmap.
        assertEquals(1, tpnsBroadcasts(2));
    }
}
