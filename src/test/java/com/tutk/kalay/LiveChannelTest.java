/*
 * Runs ChannelViewActivity against a LiveSim camera. It checks that every channel monitor gets
 * frames and that the title shows the channel name. It also checks that a rename entered through
 * the title dialog is sent to the camera and shown once the camera replies. The LiveSim is closed
 * after each test.
 */
package com.tutk.kalay;

import static com.tutk.kalay.LiveSim.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.VideoMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelTest {
    private final LiveSim cam = new LiveSim("CHANNELTEST000000001", 4, 2);

    @After
    public void tearDown() {
        cam.close();
    }

    @Test
    public void gridShowsEveryChannelAndRenameReachesTheCamera() {
        ChannelViewActivity activity = Robolectric.buildActivity(ChannelViewActivity.class,
                cam.intent(ChannelViewActivity.class, 0, false)).setup().get();
        // Every monitor in the grid must show at least one frame before the title is read.
        for (VideoMonitor monitor : activity.videoMonitors) {
            waitFor(() -> monitor.getFrameCount() > 0);
        }
        TextView title = (TextView) activity.findViewById(R.id.bar_text);
        assertEquals("Cam - CH1", title.getText().toString());

        title.performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edtText)).setText("Gate");
        rename.findViewById(R.id.btnOK).performClick();
        // The rename is awaited as request type 1458 at the simulated camera. The name is read
        // from that request's data as a string at byte offset 4, up to 64 bytes.
        waitFor(() -> cam.sim.lastRequest(1458) != null);
        assertEquals("Gate", AVIOCTRLDEFs.getString(cam.sim.lastRequest(1458).data, 4, 64));
        // The camera's reply saves the name and the grid's receiver shows it.
        waitFor(() -> "Cam - Gate".equals(title.getText().toString()));
    }
}
