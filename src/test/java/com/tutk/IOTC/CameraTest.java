/*
 * Connects CameraDevice instances to a simulated camera registered under a fixed UID and checks
 * what reaches the listeners and what the simulated camera receives. Each test opens cameras
 * through open, which registers a Recorder before connecting. It then polls the Recorder's lists
 * with waitFor, because the reports arrive from camera threads rather than the test thread. Every
 * opened camera is kept in cameras so that tearDown can disconnect it before the simulated camera
 * is removed.
 */
package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private static final String UID = "CAMERATEST0000000001";
    /**
     * Simulated camera for UID, replaced in setUp before each test; tests read the requests it
     * received through lastRequest.
     */
    private SimCamera sim;
    /**
     * Every camera a test opens, including ones that never come online, so tearDown can disconnect
     * them all.
     */
    private final List<CameraDevice> cameras = new ArrayList<>();

    /** Records what a camera reports. */
    static class Recorder extends InterfaceCtrl.SimpleIRegisterIOTCListener {
        /**
         * Copy-on-write lists, because the callbacks add to them on camera threads while the test
         * thread iterates them inside waitFor predicates.
         */
        final List<Integer> channelStates = new CopyOnWriteArrayList<>();
        final List<Integer> sessionStates = new CopyOnWriteArrayList<>();
        final List<Integer> talkResults = new CopyOnWriteArrayList<>();
        /**
         * Each entry is {type, data}: the IO control type as an Integer and its payload bytes.
         */
        final List<Object[]> replies = new CopyOnWriteArrayList<>();

        @Override
        public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            channelStates.add(resultCode);
        }

        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {
            sessionStates.add(resultCode);
        }

        @Override
        public void retStartChannel(Camera camera, int avChannel, int channelId) {
            // Records the talk channel result: a non-negative id when talk starts, or -99 when the
            // speak codec can't be encoded, as the talk test checks.
            talkResults.add(channelId);
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
            replies.add(new Object[]{type, data});
        }

        /**
         * Waits until at least one reply of the given type has arrived, then returns the payload
         * of the last such reply. It clears the whole list, replies of other types included, so a
         * later wait only sees replies that arrive after this call.
         */
        byte[] reply(int type) {
            waitFor(() -> replies.stream().anyMatch(r -> (Integer) r[0] == type));
            byte[] data = null;
            for (Object[] r : replies) {
                if ((Integer) r[0] == type) {
                    data = (byte[]) r[1];
                }
            }
            replies.clear();
            return data;
        }
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 5000 ms pass without the condition
     * holding; the condition is checked before the deadline, so one that turns true during the
     * last pause still passes.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ThreadRecvVideo.pause(20);
        }
    }

    @Before
    public void setUp() {
        // Registered before each test so every test starts with a camera that accepts
        // admin/secret12.
        sim = SimCamera.add(UID, "admin", "secret12", 1);
    }

    @After
    public void tearDown() {
        // Cameras are disconnected before the simulated camera is removed, so none of them is left
        // connected to a UID that is gone.
        for (CameraDevice camera : cameras) {
            camera.TK_disconnect();
        }
        SimCamera.remove(UID);
    }

    /**
     * Registers the Recorder before TK_connect so the earliest session and channel reports are
     * caught, then starts channel 0; returns without waiting for any report.
     */
    private CameraDevice open(String uid, String password, Recorder recorder) {
        CameraDevice camera = new CameraDevice("", uid, "admin", password);
        cameras.add(camera);
        camera.TK_registerIOTCListener(recorder);
        camera.TK_connect(uid, "admin", password);
        camera.TK_start(0);
        return camera;
    }

    /**
     * Channel state 2 is the state reported once the right password is accepted, as the first test
     * shows.
     */
    private CameraDevice online(Recorder recorder) {
        CameraDevice camera = open(UID, "secret12", recorder);
        waitFor(() -> recorder.channelStates.contains(2));
        return camera;
    }

    @Test
    public void connectReportsOnlineWrongPasswordOrUnknownDevice() {
        Recorder right = new Recorder();
        CameraDevice camera = open(UID, "secret12", right);
        waitFor(() -> right.channelStates.contains(2));
        // The first channel report is 1, so the online state 2 follows an earlier state rather
        // than arriving alone.
        assertEquals(1, (int) right.channelStates.get(0));
        assertTrue(right.sessionStates.contains(2));
        assertTrue(camera.TK_isChannelConnected(0));

        Recorder wrong = new Recorder();
        CameraDevice other = open(UID, "guess", wrong);
        // A wrong password is reported as channel state 5 and leaves channel 0 unconnected.
        waitFor(() -> wrong.channelStates.contains(5));
        assertFalse(other.TK_isChannelConnected(0));
        // With no listener at all, a wrong password still ends the start thread.
        CameraDevice unheard = new CameraDevice("", UID, "admin", "guess");
        cameras.add(unheard);
        unheard.TK_connect(UID, "admin", "guess");
        unheard.TK_start(0);
        // Cast to Camera to reach channel 0's start thread; the test passes once that thread has
        // ended even though nobody was told.
        waitFor(() -> !((Camera) unheard).getChannel(0).startThread.isAlive());

        Recorder unknown = new Recorder();
        open("NOSUCHCAMERA00000000", "secret12", unknown);
        // An unknown UID is reported as session state 6, and by then no channel report has been
        // made.
        waitFor(() -> unknown.sessionStates.contains(6));
        assertTrue(unknown.channelStates.isEmpty());
    }

    @Test
    public void ioRequestReachesCameraAndReplyReachesListener() {
        Recorder recorder = new Recorder();
        CameraDevice camera = online(recorder);
        // Flip mode 2 is set first; the simulated camera records it as a SET_VIDEOMODE request
        // with 2 at byte 4, and the later GET reply reads the same value back at byte 4.
        camera.setFlipMode(0, (byte) 2);
        camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlGetBrightReq.parseContent(0));
        assertEquals(2, recorder.reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP)[4]);
        assertEquals(2, sim.lastRequest(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ).data[4]);
    }

    @Test
    public void talkStartsWith848AndStopsWith849() {
        Recorder recorder = new Recorder();
        CameraDevice camera = online(recorder);
        // Starting talk yields a result through retStartChannel and a SPEAKERSTART request whose
        // first int is the talk channel, at least 1.
        camera.TK_startSoundToDevice(0);
        waitFor(() -> !recorder.talkResults.isEmpty());
        assertTrue(recorder.talkResults.get(0) >= 0);
        int talkChannel = AVIOCTRLDEFs.getInt(sim.lastRequest(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART).data, 0);
        assertTrue(talkChannel >= 1);
        // Waits until audio bytes have reached the simulated camera before stopping.
        waitFor(() -> sim.getTalkBytes() > 0);
        camera.TK_stopSoundToDevice(0);
        waitFor(() -> sim.lastRequest(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP) != null);
        // The stop request must name the same talk channel as the start request.
        assertEquals(talkChannel, AVIOCTRLDEFs.getInt(sim.lastRequest(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP).data, 0));

        // A speak codec the encoder can't take is reported as -99, and the talk server it opened stops.
        recorder.talkResults.clear();
        ((Camera) camera).getChannel(0).mAudioSpeakCodec = -1;
        camera.TK_startSoundToDevice(0);
        waitFor(() -> recorder.talkResults.contains(-99));
        assertFalse(AVAPIs.servers.containsKey(recorder.talkResults.get(0)));
    }

    @Test
    public void shownChannelReachesAttachedMonitor() {
        CameraDevice camera = online(new Recorder());
        VideoMonitor monitor = new VideoMonitor(RuntimeEnvironment.getApplication(), null);
        List<Integer> ready = new CopyOnWriteArrayList<>();
        monitor.TK_setMonitorListener(new InterfaceCtrl.SimpleMonitorListener() {
            @Override
            public void monitorIsReady(int scaleLevel, boolean software) {
                ready.add(scaleLevel);
            }
        });
        monitor.TK_attachCamera(camera, 0);
        // Live state is set synchronously by TK_startShow, before any frame arrives.
        camera.TK_startShow(0, true, false, false);
        assertTrue(camera.bIsInLive);
        waitFor(() -> monitor.getFrameCount() >= 3);
        // monitorIsReady is delivered through the main looper, so the looper is idled before
        // counting; it must fire once even though at least three frames were drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
        assertEquals(AVIOCTRLDEFs.MEDIA_CODEC_VIDEO_MJPEG, camera.TK_getVideoCodecId(0));

        camera.TK_stopShow(0);
        assertFalse(camera.bIsInLive);
        // After the show is stopped and the monitor detached, a new show must not reach it, so the
        // frame count stays the same over a 300 ms pause.
        monitor.TK_deattachCamera();
        int frames = monitor.getFrameCount();
        camera.TK_startShow(0, true, false, false);
        ThreadRecvVideo.pause(300);
        assertEquals(frames, monitor.getFrameCount());
    }

    @Test
    public void snapshotWritesPngThenTellsListener() throws Exception {
        CameraDevice camera = online(new Recorder());
        // Creating and then deleting the temp file leaves a path with no file, so a non-zero
        // length can only come from the snapshot.
        File file = File.createTempFile("snapshot", ".png");
        file.delete();
        // With no show started there is no current bitmap, so the snapshot fails.
        assertFalse(camera.TK_setSnapshotByCurrentBitmap(0, file.getPath(), 0));
        List<Long> written = new CopyOnWriteArrayList<>();
        // The listener records the file length at the moment it is called.
        camera.TK_setCameraListener(() -> written.add(file.length()));
        camera.TK_startShow(0, true, false, false);
        // A non-zero codec id means a frame has been decoded, so a current bitmap exists.
        waitFor(() -> camera.TK_getVideoCodecId(0) != 0);
        assertTrue(camera.TK_setSnapshotByCurrentBitmap(0, file.getPath(), 0));
        // The listener has already run, once, when the snapshot call returns, and it saw a
        // non-empty file: the PNG is written before the listener is told.
        assertEquals(1, written.size());
        assertTrue(written.get(0) > 0);
        file.delete();
    }

    @Test
    public void playbackPlaysTheClipOfTheEventTimeOnItsOwnChannel() {
        Recorder recorder = new Recorder();
        CameraDevice camera = online(recorder);
        // Event time in milliseconds, turned into the STimeDay bytes that the playback request
        // carries.
        long eventTime = 1500000000000L;
        byte[] time = AVIOCTRLDEFs.STimeDay.parseContent(eventTime);
        List<Long> frameTimes = new CopyOnWriteArrayList<>();
        camera.TK_registerVideoDataListeners(new InterfaceCtrl.SimpleIRegisterVideoDataListener() {
            @Override
            public void receiveVideoFrame(Camera c, int avChannel, Bitmap frame, long timeInMillis) {
                frameTimes.add(timeInMillis);
            }
        });
        // Playback control goes over channel 0; the reply's int at offset 4 names a separate
        // playback channel, which is then started and shown on its own.
        camera.sendPlaybackControl(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, time);
        byte[] reply = recorder.reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP);
        int channel = AVIOCTRLDEFs.getInt(reply, 4);
        assertTrue(channel >= 1);
        camera.TK_start(channel);
        camera.TK_startShow(channel, false, false, false);
        waitFor(() -> frameTimes.size() >= 2);
        // The first frame of the clip carries the event time itself as its timestamp.
        assertEquals(eventTime, (long) frameTimes.get(0));

        // The earlier reply call cleared replies, so only a PLAYCONTROL_RESP that arrives after
        // it, with AVIOCTRL_RECORD_PLAY_END as its first int, satisfies the wait.
        camera.sendPlaybackControl(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, 9, time);
        waitFor(() -> recorder.replies.stream().anyMatch(r -> (Integer) r[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP
                && AVIOCTRLDEFs.getInt((byte[]) r[1], 0) == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END));
    }
}
