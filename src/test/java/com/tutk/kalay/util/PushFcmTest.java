/*
 * Checks push registration through GoogleFcmStarter against the local stub push server, with
 * system properties that report play services as available and give a fixed token. A second test
 * checks that TaskExecutor still runs a task submitted after shutdown. stopServer resets the
 * server, both properties and FcmPushMapping.tokenSent, so a later test registers from scratch.
 */
package com.tutk.kalay.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvirex.googlefcm.FcmPushMapping;
import com.tutk.kalay.DatabaseManager;
import com.tutk.kalay.push.PushNotifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import pushserver.TpnsStubServer;

@RunWith(RobolectricTestRunner.class)
public class PushFcmTest {

    @After
    public void stopServer() {
        TpnsStubServer.stop();
        System.clearProperty("stub.gms.available");
        System.clearProperty("stub.fcm.token");
        FcmPushMapping.tokenSent = false;
    }

    @Test
    public void fcmTokenRegistersClientAndSyncsMappings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TpnsStubServer.start();
        new DatabaseManager(app).insertDevice("Cam", "FCM00000000000000001", "", "", "admin", "pw", 3, 0, 0);
        System.setProperty("stub.gms.available", "true");
        System.setProperty("stub.fcm.token", "token-1");

        // Registration happens on other threads, so the loop polls up to 100 times every 50 ms
        // (about 5 s), idling the main looper each time, until the mapping for
        // fcm/YOUR_APP_ID/<udid> appears.
        GoogleFcmStarter.init("YOUR_APP_ID", app);
        String udid = PushNotifier.getUdid(app);
        for (int i = 0; i < 100 && TpnsStubServer.mappings.get("fcm/YOUR_APP_ID/" + udid) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The client must be registered under the device udid with token-1 and mapped to exactly
        // the one uid in the database.
        assertEquals("token-1", TpnsStubServer.clients.get(udid));
        assertEquals(Collections.singleton("FCM00000000000000001"), TpnsStubServer.mappings.get("fcm/YOUR_APP_ID/" + udid));
    }

    @Test
    public void taskExecutorShutsDownBeforeAnyTaskAndRunsLaterOnes() throws Exception {
        // Shut down before any task exists, the executor must still run a later task within 5 s,
        // and a second shutdown must not throw.
        TaskExecutor executor = new TaskExecutor(1, 1, 0);
        executor.shutdown();
        executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        executor.shutdown();
    }
}
