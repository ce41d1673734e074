/*
 * A plain mutable holder whose public fields other classes read and write directly. For example,
 * ConnectListener sets connectionStatus, and EditDeviceActivity changes nickname, viewPassword and
 * pushState after writing them to the database.
 */
package com.tutk.kalay;

import android.graphics.Bitmap;

/**
 * One saved camera as the list shows it. InitCamActivity.syncDeviceList holds these in the same
 * order as the CameraDevice objects in InitCamActivity.devices.
 */
public class DeviceInfo {
    /**
     * Row key passed to DatabaseManager.updateDeviceModes.
     */
    public long dbId;
    /**
     * The field ConnectListener matches against CameraDevice.getUuid() to find a camera's entry.
     */
    public String uuid;
    public String nickname;
    public String uid;
    public String viewAccount;
    public String viewPassword;
    /**
     * Holds the display text of a connstus_* string, not a numeric state.
     */
    public String connectionStatus;
    public int eventNotification;
    public int channelIndex;
    public Bitmap snapshot;
    public int audioMode;
    public int deviceType;
    public int debugMode;
    /**
     * 1 means push is on, and EditDeviceActivity checks its box only for 1. A failed push request
     * flips this value back.
     */
    public int pushState;

    public DeviceInfo(long dbId, String uuid, String nickname, String uid, String viewAccount, String viewPassword,
                      String connectionStatus, int eventNotification, int channelIndex, Bitmap snapshot,
                      int audioMode, int deviceType, int debugMode, int pushState) {
        this.dbId = dbId;
        this.uuid = uuid;
        this.nickname = nickname;
        this.uid = uid;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.connectionStatus = connectionStatus;
        this.eventNotification = eventNotification;
        this.channelIndex = channelIndex;
        this.snapshot = snapshot;
        this.audioMode = audioMode;
        this.deviceType = deviceType;
        this.debugMode = debugMode;
        this.pushState = pushState;
    }
}
