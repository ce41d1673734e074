/*
 * Builds one simulated camera, adds it to the static InitCamActivity lists, connects it and
 * supplies the intent extras that the live-view tests pass to their activities. It also offers the
 * polling helper those tests share. The constructor blocks until channel 0 is connected, so a test
 * can start an activity right away. close must run after each test because the lists and the
 * simulator registry are static and would otherwise carry this camera into the next test.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.SimCamera;
import com.tutk.kalay.camera.CameraDevice;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** A connected simulated camera in the device lists, as NewMultiViewActivity holds it. */
class LiveSim {
    final SimCamera sim;
    final CameraDevice camera;
    final DeviceInfo device;

    LiveSim(String uid, int channels, int type) {
        // The simulator, the CameraDevice and the DeviceInfo all share the uid and the admin/admin
        // credentials.
        sim = SimCamera.add(uid, "admin", "admin", channels);
        camera = new CameraDevice("Cam", uid, "admin", "admin");
        String online = RuntimeEnvironment.getApplication().getString(R.string.connstus_connected);
        // The connected status string stored here is what intent passes on as conn_status when
        // withStatus is true.
        device = new DeviceInfo(1, camera.getUuid(), "Cam", uid, "admin", "admin", online, 3, 0, null, 0, type, 0, 1);
        InitCamActivity.syncDeviceList.add(device);
        InitCamActivity.devices.add(camera);
        camera.connect();
        // Returns only once channel 0 reports connected, or fails after 5 s.
        waitFor(() -> camera.TK_isChannelConnected(0));
    }

    /** The extras of NewMultiViewActivity.openLiveView/openFisheyeView (ChannelView: no status). */
    Intent intent(Class<?> cls, int channel, boolean withStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("dev_uid", device.uid).putExtra("dev_uuid", device.uuid)
                .putExtra("dev_nickname", device.nickname).putExtra("view_acc", device.viewAccount)
                .putExtra("view_pwd", device.viewPassword).putExtra("camera_channel", channel);
        // With withStatus false the conn_status extra is left out entirely.
        return withStatus ? intent.putExtra("conn_status", device.connectionStatus) : intent;
    }

    void close() {
        camera.TK_disconnect();
        InitCamActivity.devices.clear();
        InitCamActivity.syncDeviceList.clear();
        SimCamera.remove(sim.uid);
    }

    /** Waits up to 5 s for the camera threads, running the main looper meanwhile. */
    static void waitFor(BooleanSupplier condition) {
        // Each round idles the main looper, checks the condition and then sleeps 20 ms, so the
        // 5000 ms deadline allows roughly 250 rounds.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that turns true on
            // the final round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
