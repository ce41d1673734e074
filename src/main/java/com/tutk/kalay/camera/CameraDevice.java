package com.tutk.kalay.camera;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.util.UUID;

/**
 * A camera of the device list, with its UID, login and list row state.
 */
public class CameraDevice extends Camera {
    public String uid;
    public String nickname;
    private final String uuid = UUID.randomUUID().toString();
    private final String viewAcc;
    private final String viewPwd;
    public CameraSnapshotListener snapshotListener;
    public int addedState;
    public int alarmType;

    public CameraDevice(String nickname, String uid, String viewAcc, String viewPwd) {
        this.nickname = nickname;
        this.uid = uid;
        this.viewAcc = viewAcc;
        this.viewPwd = viewPwd;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    /** Connects and starts channel 0, unless the session is already open. */
    public void connect() {
        if (getSID() < 0) {
            TK_connect(uid, viewAcc, viewPwd);
        }
        TK_start(0);
    }

    /** Sends a playback command (AVIOCTRL_RECORD_PLAY_*) for the event at time on channel ch. */
    public void sendPlaybackControl(int ch, int command, int param, byte[] time) {
        TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL,
                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(ch, command, param, time));
    }

    /** mode: 0 none, 1 up-down, 2 left-right, 3 both. */
    public void setFlipMode(int ch, byte mode) {
        TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(ch, mode));
    }

    public void setPassword(String oldPassword, String newPassword) {
        TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPassword, newPassword));
    }
}
