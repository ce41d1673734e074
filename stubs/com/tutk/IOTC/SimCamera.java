// Stand-in for the IP camera behind the P2P SDK: a registry of simulated cameras (UID, account,
// password, channel count) that the sessions of IOTCAPIs reach. Each camera keeps its settings,
// answers the app's IO controls (AVIOCTRLDEFs) from them and records every request it receives.
// One default camera is registered at start (password admin); tests add and remove others.
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SimCamera {
    public static final String DEFAULT_UID = "SIMULATEDCAMERA00001";

    private static final Map<String, SimCamera> registry = new ConcurrentHashMap<>();
    private static byte[] jpeg;

    static {
        add(DEFAULT_UID, "admin", "admin", 1);
    }

    /** An IO control the camera received. */
    public static class Request {
        public final int type;
        public final byte[] data;

        Request(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public final String uid;
    public final int channels;
    private final String account;
    private String password;
    private final byte[] videoModes;
    private int brightness = 50;
    private int contrast = 50;
    private int infrared;
    private int recordMode;
    private String wifiSsid = "";
    /**
     * The Wi-Fi list is a fixed pair of names rather than a scan, unlike a real camera, which
     * lists the access points it actually finds.
     */
    private final String[] wifiNetworks = {"Home", "Office"};
    private final List<Long> eventTimes = new ArrayList<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    final AtomicLong talkBytes = new AtomicLong();

    private SimCamera(String uid, String account, String password, int channels) {
        this.uid = uid;
        this.account = account;
        this.password = password;
        this.channels = channels;
        this.videoModes = new byte[channels];
        long now = System.currentTimeMillis() / 1000 * 1000;
        // Three motion events: 10 minutes, an hour and a day ago.
        eventTimes.add(now - 600000L);
        eventTimes.add(now - 3600000L);
        eventTimes.add(now - 86400000L);
    }

    public static SimCamera add(String uid, String account, String password, int channels) {
        SimCamera camera = new SimCamera(uid, account, password, channels);
        registry.put(uid, camera);
        return camera;
    }

    public static void remove(String uid) {
        registry.remove(uid);
    }

    public static SimCamera get(String uid) {
        return uid == null ? null : registry.get(uid);
    }

    static String[] uids() {
        return registry.keySet().toArray(new String[0]);
    }

    /** The last request of this IO type, or null. */
    public Request lastRequest(int type) {
        Request last = null;
        for (Request request : requests) {
            if (request.type == type) {
                last = request;
            }
        }
        return last;
    }

    /** Bytes of talk audio received from the phone. */
    public long getTalkBytes() {
        return talkBytes.get();
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized int getVideoMode(int channel) {
        return videoModes[channel];
    }

    public synchronized int getBrightness() {
        return brightness;
    }

    public synchronized int getContrast() {
        return contrast;
    }

    public synchronized int getInfrared() {
        return infrared;
    }

    public synchronized int getRecordMode() {
        return recordMode;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    synchronized boolean checkLogin(String account, String password) {
        return this.account.equals(account) && this.password.equals(password);
    }

    /** The one picture every video frame carries, made once. */
    static synchronized byte[] frameJpeg() {
        if (jpeg == null) {
            Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(30, 90, 150));
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(32);
            canvas.drawText("Simulated camera", 20, 100, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            jpeg = out.toByteArray();
        }
        return jpeg;
    }

    private static byte[] ints(int... values) {
        ByteBuffer buf = AVIOCTRLDEFs.buffer(values.length * 4);
        for (int i = 0; i < values.length; i++) {
            buf.putInt(i * 4, values[i]);
        }
        return buf.array();
    }

    private static int getInt(byte[] data, int offset) {
        return AVIOCTRLDEFs.getInt(data, offset);
    }

    /** Handles one IO control from the client and queues the reply, if the type has one. */
    synchronized void answer(SimClient client, int type, byte[] data) {
        requests.add(new Request(type, data));
        SimSession session = client.session;
        switch (type) {
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART:
                session.startTalk(getInt(data, 0));
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP:
                session.stopTalk(getInt(data, 0));
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ: {
                int ch = getInt(data, 0);
                boolean ok = ch >= 0 && ch < channels;
                if (ok) {
                    videoModes[ch] = data[4];
                }
                client.reply(type + 1, ints(ch, ok ? 0 : -1));
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ: {
                int ch = getInt(data, 0);
                client.reply(type + 1, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(ch,
                        ch >= 0 && ch < channels ? videoModes[ch] : 0));
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BRIGHT_REQ: {
                byte[] reply = new byte[36];
                System.arraycopy(ints(0, brightness, 120, contrast, infrared), 0, reply, 0, 20);
                client.reply(type + 1, reply);
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_INFRARED_REQ:
                infrared = getInt(data, 0);
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_BRIGHT_REQ:
                brightness = getInt(data, 4);
                contrast = getInt(data, 12);
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_CHANNELNAME_REQ: {
                int ch = getInt(data, 0);
                client.reply(type + 1, ints(ch, ch >= 0 && ch < channels ? 0 : -1));
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ: {
                boolean ok = password.equals(AVIOCTRLDEFs.getString(data, 0, 32));
                if (ok) {
                    password = AVIOCTRLDEFs.getString(data, 32, 32);
                }
                client.reply(type + 1, ints(ok ? 0 : 1));
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ:
                recordMode = getInt(data, 4);
                client.reply(type + 1, ints(0));
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ: {
                long start = new AVIOCTRLDEFs.STimeDay(java.util.Arrays.copyOfRange(data, 4, 12)).getTimeInMillis();
                long end = new AVIOCTRLDEFs.STimeDay(java.util.Arrays.copyOfRange(data, 12, 20)).getTimeInMillis();
                ByteBuffer buf = AVIOCTRLDEFs.buffer(8 + eventTimes.size() * 12);
                int count = 0;
                for (long time : eventTimes) {
                    if (time >= start && time <= end) {
                        buf.position(8 + count * 12);
                        buf.put(AVIOCTRLDEFs.STimeDay.parseContent(time)).putInt(1);
                        count++;
                    }
                }
                buf.putInt(0, getInt(data, 0)).putInt(4, count);
                client.reply(type + 1, java.util.Arrays.copyOf(buf.array(), 8 + count * 12));
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ: {
                ByteBuffer buf = AVIOCTRLDEFs.buffer(4 + wifiNetworks.length * 36).putInt(0, wifiNetworks.length);
                for (int i = 0; i < wifiNetworks.length; i++) {
                    AVIOCTRLDEFs.putString(buf, 4 + i * 36, 32, wifiNetworks[i]);
                    buf.putInt(4 + i * 36 + 32, 4);
                }
                client.reply(type + 1, buf.array());
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ:
                wifiSsid = AVIOCTRLDEFs.getString(data, 0, 32);
                client.reply(type + 1, ints(0));
                break;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL:
                playControl(client, getInt(data, 4), getInt(data, 8), java.util.Arrays.copyOfRange(data, 12, 20));
                break;
            default:
                break;
        }
    }

    /** START opens (or resumes) the clip of the event time on a new channel; PAUSE toggles; STOP closes it. */
    private void playControl(SimClient client, int command, int param, byte[] time) {
        SimSession session = client.session;
        int channel = -1;
        SimSession.Playback playback = null;
        for (Map.Entry<Integer, SimSession.Playback> entry : session.playbacks.entrySet()) {
            channel = entry.getKey();
            playback = entry.getValue();
        }
        int result = 0;
        if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START) {
            long startMs = new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis();
            if (playback == null || playback.ended || playback.startMs != startMs) {
                if (playback != null) {
                    session.playbacks.remove(channel);
                    session.closeChannel(channel);
                }
                channel = session.freeChannel();
                session.playbacks.put(channel, new SimSession.Playback(startMs));
            } else {
                playback.paused = false;
            }
            result = channel;
        } else if (playback == null) {
            result = -1;
        } else if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE) {
            playback.paused = !playback.paused;
        } else if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP) {
            session.playbacks.remove(channel);
            session.closeChannel(channel);
        } else if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME) {
            synchronized (playback) {
                playback.frame = Math.min(param * 1000 / SimClient.FRAME_INTERVAL_MS, SimClient.CLIP_FRAMES);
            }
        }
        client.reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP,
                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecordResp.parseContent(command, result, SimClient.CLIP_FRAMES * SimClient.FRAME_INTERVAL_MS / 1000));
    }
}
