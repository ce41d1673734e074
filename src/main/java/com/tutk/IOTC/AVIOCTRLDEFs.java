package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * IO control types and payloads spoken with the camera. Every int is little-endian; strings are
 * UTF-8 in zero-padded fields. A reply's type is its request's type plus one.
 */
public class AVIOCTRLDEFs {
    /** Set record mode: SMsgAVIoctrlSetRecordReq. Reply: int result, 0 = OK. */
    public static final int IOTYPE_USER_IPCAM_SETRECORD_REQ = 784;
    public static final int IOTYPE_USER_IPCAM_SETRECORD_RESP = 785;
    /** Event list: SMsgAVIoctrlListEventReq. Reply: int channel, int count, then count records of STimeDay (8) + int event type. */
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 792;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 793;
    /** Playback control: SMsgAVIoctrlPlayRecord. Reply: SMsgAVIoctrlPlayRecordResp. */
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 794;
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 795;
    /** Set password: SMsgAVIoctrlSetPasswdReq. Reply: int status, 0 = OK, 1 = wrong old password. */
    public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 818;
    public static final int IOTYPE_USER_IPCAM_SETPASSWORD_RESP = 819;
    /** Wi-Fi list: no payload. Reply: int count, then count records of SSID (32) + int encryption. */
    public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 832;
    public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 833;
    /** Set Wi-Fi: SMsgAVIoctrlSetWifiReq. Reply: int result, 0 = OK. */
    public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 834;
    public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 835;
    /** Talk start / stop: SMsgAVIoctrlAVStream with the IOTC channel the phone sends audio on. No reply. */
    public static final int IOTYPE_USER_IPCAM_SPEAKERSTART = 848;
    public static final int IOTYPE_USER_IPCAM_SPEAKERSTOP = 849;
    /** Set flip mode (0 none, 1 up-down, 2 left-right, 3 both): SMsgAVIoctrlSetVideoModeReq. Reply: int channel, int result. */
    public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ = 880;
    public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP = 881;
    /** Get flip mode: SMsgAVIoctrlGetBrightReq. Reply: int channel, byte mode (the SetVideoModeReq layout). */
    public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ = 882;
    public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP = 883;
    /** Set channel name: SMsgAVIoctrlSetChannelNameReq. Reply: int channel, int result. */
    public static final int IOTYPE_USER_IPCAM_SET_CHANNELNAME_REQ = 1458;
    public static final int IOTYPE_USER_IPCAM_SET_CHANNELNAME_RESP = 1459;
    /** Get image settings: SMsgAVIoctrlGetBrightReq. Reply: 36 bytes, ints 0, brightness, 120, contrast, infrared (PacketBuilder's layout). */
    public static final int IOTYPE_USER_IPCAM_GET_BRIGHT_REQ = 16398;
    public static final int IOTYPE_USER_IPCAM_GET_BRIGHT_RESP = 16399;
    /** Set infrared mode: SMsgAVIoctrlGetRecordReq with the mode. No reply. */
    public static final int IOTYPE_USER_IPCAM_SET_INFRARED_REQ = 16400;
    /** Set brightness and contrast: PacketBuilder.buildHeader(0, brightness, 120, contrast, 0). No reply. */
    public static final int IOTYPE_USER_IPCAM_SET_BRIGHT_REQ = 32768;

    /** Playback commands. END is sent by the camera when the clip is over. */
    public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0;
    public static final int AVIOCTRL_RECORD_PLAY_STOP = 1;
    public static final int AVIOCTRL_RECORD_PLAY_END = 2;
    public static final int AVIOCTRL_RECORD_PLAY_SEEKTIME = 3;
    public static final int AVIOCTRL_RECORD_PLAY_START = 16;

    public static final int MEDIA_CODEC_VIDEO_MJPEG = 79;
    public static final int MEDIA_CODEC_AUDIO_PCM = 140;
    public static final int IPC_FRAME_FLAG_IFRAME = 1;

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static void putString(ByteBuffer buf, int offset, int size, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length && i < size - 1; i++) {
            buf.put(offset + i, bytes[i]);
        }
    }

    /** Reads a zero-padded UTF-8 field. */
    public static String getString(byte[] data, int offset, int size) {
        int end = offset;
        while (end < offset + size && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    /** Reads the little-endian int at offset. */
    public static int getInt(byte[] data, int offset) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    /** int channel, 4 reserved bytes. */
    public static class SMsgAVIoctrlAVStream {
        public static byte[] parseContent(int channel) {
            return buffer(8).putInt(0, channel).array();
        }
    }

    /** int channel, byte mode, 3 reserved bytes. */
    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return buffer(8).putInt(0, channel).put(4, mode).array();
        }
    }

    /** int channel, 4 reserved bytes. */
    public static class SMsgAVIoctrlGetBrightReq {
        public static byte[] parseContent(int channel) {
            return buffer(8).putInt(0, channel).array();
        }
    }

    /** int value, 4 reserved bytes. */
    public static class SMsgAVIoctrlGetRecordReq {
        public static byte[] parseContent(int value) {
            return buffer(8).putInt(0, value).array();
        }
    }

    /** int channel, int record mode. */
    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int mode) {
            return buffer(8).putInt(0, channel).putInt(4, mode).array();
        }
    }

    /** int channel, name (64). */
    public static class SMsgAVIoctrlSetChannelNameReq {
        public static byte[] parseContent(int channel, String name) {
            ByteBuffer buf = buffer(68).putInt(0, channel);
            putString(buf, 4, 64, name);
            return buf.array();
        }
    }

    /** old password (32), new password (32). */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            ByteBuffer buf = buffer(64);
            putString(buf, 0, 32, oldPassword);
            putString(buf, 32, 32, newPassword);
            return buf.array();
        }
    }

    /** int channel, STimeDay start (8), STimeDay end (8). */
    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseContent(int channel, long startMillis, long endMillis) {
            ByteBuffer buf = buffer(20).putInt(0, channel);
            buf.position(4);
            buf.put(STimeDay.parseContent(startMillis)).put(STimeDay.parseContent(endMillis));
            return buf.array();
        }
    }

    /** ssid (32), password (32), int encryption. */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(String ssid, String password, int encryption) {
            ByteBuffer buf = buffer(68).putInt(64, encryption);
            putString(buf, 0, 32, ssid);
            putString(buf, 32, 32, password);
            return buf.array();
        }
    }

    /** int channel, int command (AVIOCTRL_RECORD_PLAY_*), int param (seconds for SEEKTIME), STimeDay event time (8). */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            ByteBuffer buf = buffer(20).putInt(0, channel).putInt(4, command).putInt(8, param);
            buf.position(12);
            buf.put(time, 0, Math.min(8, time.length));
            return buf.array();
        }
    }

    /** int command, int result (START: the AV channel the clip plays on, or negative), int clip length in seconds. */
    public static class SMsgAVIoctrlPlayRecordResp {
        public static byte[] parseContent(int command, int result, int lengthSec) {
            return buffer(12).putInt(0, command).putInt(4, result).putInt(8, lengthSec).array();
        }
    }

    /**
     * 16 bytes: short codec id, byte flags, byte camera index, byte online count, 3 reserved,
     * int time in seconds, int time in milliseconds (low 32 bits).
     */
    public static class SFrameInfo {
        public static byte[] parseContent(short codecId, byte flags, byte camIndex, byte onlineNum, int timestamp) {
            return buffer(16).putShort(0, codecId).put(2, flags).put(3, camIndex).put(4, onlineNum).putInt(12, timestamp).array();
        }

        public static int getCodecId(byte[] info) {
            return ByteBuffer.wrap(info).order(ByteOrder.LITTLE_ENDIAN).getShort(0) & 0xffff;
        }

        /** The frame time in ms: the seconds field, plus the milliseconds the low 32 bits of the ms field add to it. */
        public static long getTimeInMillis(byte[] info) {
            long base = (getInt(info, 8) & 0xffffffffL) * 1000L;
            long millis = (getInt(info, 12) - (int) base) & 0xffffffffL;
            return base + (millis < 1000 ? millis : 0);
        }
    }

    /** 8 bytes, in UTC: short year, byte month (1-12), day, weekday (0 = Sunday), hour, minute, second. */
    public static class STimeDay {
        public int year;
        public int month;
        public int day;
        public int wday;
        public int hour;
        public int minute;
        public int second;

        public STimeDay(byte[] data) {
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            year = buf.getShort(0);
            month = data[2];
            day = data[3];
            wday = data[4];
            hour = data[5];
            minute = data[6];
            second = data[7];
        }

        public static byte[] parseContent(long timeInMillis) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(timeInMillis);
            return buffer(8).putShort(0, (short) c.get(Calendar.YEAR)).put(2, (byte) (c.get(Calendar.MONTH) + 1))
                    .put(3, (byte) c.get(Calendar.DAY_OF_MONTH)).put(4, (byte) (c.get(Calendar.DAY_OF_WEEK) - 1))
                    .put(5, (byte) c.get(Calendar.HOUR_OF_DAY)).put(6, (byte) c.get(Calendar.MINUTE))
                    .put(7, (byte) c.get(Calendar.SECOND)).array();
        }

        public long getTimeInMillis() {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(year, month - 1, day, hour, minute, second);
            return c.getTimeInMillis();
        }

        public byte[] toByteArray() {
            return buffer(8).putShort(0, (short) year).put(2, (byte) month).put(3, (byte) day).put(4, (byte) wday)
                    .put(5, (byte) hour).put(6, (byte) minute).put(7, (byte) second).array();
        }

        /** The time in this phone's time zone, for display. */
        public String getLocalTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(getTimeInMillis()));
        }

        /** The local time without separators, for file names. */
        public String getLocalTimeForFileName() {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(getTimeInMillis()));
        }
    }
}
