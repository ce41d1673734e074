package com.tutk.kalay;

import static com.tutk.kalay.LiveSim.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveDvrTest {
    private final LiveSim cam = new LiveSim("DVRLIVETEST000000001", 4, 2);

    @After
    public void tearDown() {
        cam.close();
    }

    @Test
    public void showsItsChannelAndCountsTime() {
        // As ChannelViewActivity opens it for the third slot.
        DvrLiveViewNewActivity activity = Robolectric.buildActivity(DvrLiveViewNewActivity.class,
                cam.intent(DvrLiveViewNewActivity.class, 2, true)).setup().get();
        waitFor(() -> activity.monitor.getFrameCount() > 0 && activity.overlayView.getVisibility() == View.GONE);
        assertTrue(cam.camera.TK_isChannelConnected(2));
        assertEquals("Cam CH3", activity.getTitle().toString());
        waitFor(() -> "00:02".equals(activity.elapsedTimeView.getText().toString()));
    }
}
