package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tutk.IOTC.Packet;
import com.tutk.IOTC.SimCamera;
import com.tutk.kalay.camera.CameraDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseInitCamActivityTest {
    private static final String UID1 = "BASETEST000000000001";
    private static final String UID2 = "BASETEST000000000002";
    private static final String UID3 = "BASETEST000000000003";

    public static class TestActivity extends InitCamActivity {
        final List<String> replies = new CopyOnWriteArrayList<String>();

        @Override
        protected void onDeviceDataUpdated(CameraDevice camera, DeviceInfo device, byte[] buffer) {
            replies.add(device.uid + ":" + Packet.byteArrayToInt_Little(buffer) + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        for (CameraDevice camera : InitCamActivity.devices) {
            camera.TK_disconnect();
        }
        InitCamActivity.devices.clear();
        InitCamActivity.syncDeviceList.clear();
        InitCamActivity.cameraSessions.clear();
        SimCamera.remove(UID1);
        SimCamera.remove(UID2);
        SimCamera.remove(UID3);
    }

    @Test
    public void savedCamerasAreLoadedInOrderAndConnected() throws Exception {
        SimCamera.add(UID1, "admin", "pass1234", 1);
        SimCamera.add(UID2, "admin", "pass5678", 4);
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.insertDevice("Door", UID1, "", "", "admin", "pass1234", 3, 0, 0);
        db.insertDevice("Shop", UID2, "", "", "admin", "wrong999", 3, 0, 2);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        List<DeviceInfo> infos = InitCamActivity.syncDeviceList;
        assertEquals(2, InitCamActivity.devices.size());
        assertEquals(2, infos.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(InitCamActivity.devices.get(i).getUuid(), infos.get(i).uuid);
            assertEquals(infos.get(i).uid, InitCamActivity.devices.get(i).getUid());
        }
        DeviceInfo door = infos.get(0);
        DeviceInfo shop = infos.get(1);
        assertEquals(UID1 + " Door admin pass1234 0 1", door.uid + " " + door.nickname + " " + door.viewAccount + " " + door.viewPassword + " " + door.deviceType + " " + door.pushState);
        assertEquals(UID2 + " Shop wrong999 2", shop.uid + " " + shop.nickname + " " + shop.viewPassword + " " + shop.deviceType);
        assertEquals(UID2, InitCamActivity.cameraSessions.get(0).uid);
        waitFor(() -> "Online".equals(door.connectionStatus) && "Wrong password".equals(shop.connectionStatus));

        // The add path: a new pair is connected the same way, and its row is redrawn.
        SimCamera.add(UID3, "admin", "pass0000", 1);
        CameraDevice camera = new CameraDevice("Yard", UID3, "admin", "pass0000");
        DeviceInfo yard = new DeviceInfo(3, camera.getUuid(), "Yard", UID3, "admin", "pass0000", "", 3, 0, null, 0, 0, 0, 1);
        infos.add(yard);
        InitCamActivity.devices.add(camera);
        List<Integer> redraws = new CopyOnWriteArrayList<Integer>();
        camera.snapshotListener = (ch, bmp) -> redraws.add(ch);
        activity.connectDevice(camera, yard);
        waitFor(() -> "Online".equals(yard.connectionStatus));
        assertTrue(redraws.size() >= 2);
        assertTrue(activity.getConnectListener() == activity.getConnectListener());

        // The reply to a password change reaches onDeviceDataUpdated on the UI thread.
        InitCamActivity.devices.get(0).setPassword("pass1234", "newpass99");
        waitFor(() -> !activity.replies.isEmpty());
        assertEquals("[" + UID1 + ":0:true]", activity.replies.toString());

        assertEquals("Motion detected", InitCamActivity.getEventTypeName(activity, 1, false));
        assertEquals("Unknown event", InitCamActivity.getEventTypeName(activity, 12345, false));
    }
}
