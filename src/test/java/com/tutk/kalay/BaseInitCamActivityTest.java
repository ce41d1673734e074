/*
 * Checks what InitCamActivity loads from the device database at startup. Each saved device goes
 * into the static syncDeviceList with its push state, and only the device saved with type 2 gets a
 * camera session. Event type names are checked as well.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;

import com.tutk.kalay.camera.CameraDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseInitCamActivityTest {
    private static final String UID1 = "BASETEST000000000001";
    private static final String UID2 = "BASETEST000000000002";

    @After
    public void tearDown() {
        // The static lists outlive each test. Every camera is disconnected while the list still
        // holds it, and only then are the lists emptied.
        for (CameraDevice camera : InitCamActivity.devices) {
            camera.TK_disconnect();
        }
        InitCamActivity.devices.clear();
        InitCamActivity.syncDeviceList.clear();
        InitCamActivity.cameraSessions.clear();
    }

    @Test
    public void loaderKeepsPushStateAndMarksChannelDevices() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.insertDevice("Door", UID1, "", "", "admin", "pass1234", 3, 0, 0);
        // The second row gets updateDeviceModes with zeros after insertion, so it loads with
        // pushState 0. The first row, left as inserted, loads with 1.
        db.updateDeviceModes(db.insertDevice("Shop", UID2, "", "", "admin", "pass5678", 3, 0, 2), UID2, 0, 0);
        InitCamActivity activity = Robolectric.buildActivity(InitCamActivity.class).setup().get();

        assertEquals(1, InitCamActivity.syncDeviceList.get(0).pushState);
        assertEquals(0, InitCamActivity.syncDeviceList.get(1).pushState);
        assertEquals(1, InitCamActivity.cameraSessions.size());
        assertEquals(UID2, InitCamActivity.cameraSessions.get(0).uid);

        // Event type 1 has a name; a number with no name, such as 12345, falls back to "Unknown
        // event".
        assertEquals("Motion detected", InitCamActivity.getEventTypeName(activity, 1, false));
        assertEquals("Unknown event", InitCamActivity.getEventTypeName(activity, 12345, false));
    }
}
