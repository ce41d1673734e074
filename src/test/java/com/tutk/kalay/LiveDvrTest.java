/*
 * Follows the path from a channel grid slot to the single-channel DVR view. Tapping the third
 * monitor starts DvrLiveViewNewActivity, which connects that channel of the LiveSim camera, shows
 * frames, titles itself with the channel and counts elapsed viewing time. The LiveSim is closed
 * after each test.
 */
package com.tutk.kalay;

import static com.tutk.kalay.LiveSim.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveDvrTest {
    private final LiveSim cam = new LiveSim("DVRLIVETEST000000001", 4, 2);

    @After
    public void tearDown() {
        cam.close();
    }

    @Test
    public void slotTapShowsItsChannelAndCountsTime() {
        ChannelViewActivity grid = Robolectric.buildActivity(ChannelViewActivity.class,
                cam.intent(ChannelViewActivity.class, 0, false)).setup().get();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart on slot index 2 form a tap. The looper is then advanced 500
        // ms before the started intent is read.
        grid.videoMonitors[2].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        grid.videoMonitors[2].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(DvrLiveViewNewActivity.class.getName(), intent.getComponent().getClassName());

        DvrLiveViewNewActivity activity = Robolectric.buildActivity(DvrLiveViewNewActivity.class, intent).setup().get();
        // The wait ends when frames are arriving and the overlay has been hidden.
        waitFor(() -> activity.monitor.getFrameCount() > 0 && activity.overlayView.getVisibility() == View.GONE);
        // Slot index 2 connects channel 2, while the title counts from one and shows CH3.
        assertTrue(cam.camera.TK_isChannelConnected(2));
        assertEquals("Cam CH3", activity.getTitle().toString());
        // The elapsed-time label must reach 00:02, two seconds of viewing, within the wait.
        waitFor(() -> "00:02".equals(activity.elapsedTimeView.getText().toString()));
    }
}
