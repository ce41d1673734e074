package com.tutk.kalay;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.CameraDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the device list. Holds the saved cameras in two parallel lists (index i of devices and
 * of syncDeviceList is the same camera), loads them from the database once and connects them.
 * The lists are read by the camera threads too, so they are copy-on-write.
 */
public class InitCamActivity extends Activity {

    public static List<CameraDevice> devices = new CopyOnWriteArrayList<CameraDevice>();
    public static List<DeviceInfo> syncDeviceList = new CopyOnWriteArrayList<DeviceInfo>();
    static List<DeviceRef> cameraSessions = new CopyOnWriteArrayList<DeviceRef>();
    public static int connectCount = 0;

    private IRegisterIOTCListener connectListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (devices.isEmpty()) {
            loadDevices();
        }
    }

    /**
     * Reads the device table in _id order, builds each DeviceInfo/CameraDevice pair and connects
     * it.
     */
    private void loadDevices() {
        DatabaseManager manager = new DatabaseManager(this);
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "audioformat", "dev_type", "debug_mode", "notification_mode"}, null, null, null, null,
                "_id LIMIT " + 16);
        while (cursor.moveToNext()) {
            String nickname = cursor.getString(1);
            String uid = cursor.getString(2);
            String viewAcc = cursor.getString(5);
            String viewPwd = cursor.getString(6);
            byte[] blob = cursor.getBlob(9);
            int devType = cursor.getInt(12);
            CameraDevice camera = new CameraDevice(nickname, uid, viewAcc, viewPwd);
            DeviceInfo device = new DeviceInfo(cursor.getLong(0), camera.getUuid(), nickname, uid, viewAcc, viewPwd,
                    getText(R.string.connstus_connecting).toString(), cursor.getInt(7), cursor.getInt(8),
                    blob == null ? null : DatabaseManager.decodeBitmap(blob), cursor.getInt(11), devType,
                    cursor.getInt(13), cursor.getInt(14));
            syncDeviceList.add(device);
            devices.add(camera);
            if (devType == 2) {
                cameraSessions.add(new DeviceRef(uid));
            }
            connectDevice(camera, device);
        }
        cursor.close();
        db.close();
    }

    final void connectDevice(CameraDevice camera, DeviceInfo device) {
        camera.TK_registerIOTCListener(getConnectListener());
        camera.TK_connect(device.uid, device.viewAccount, device.viewPassword);
        camera.TK_start(0);
    }

    /**
     * Always the same instance, so that it can be unregistered again.
     */
    IRegisterIOTCListener getConnectListener() {
        if (connectListener == null) {
            connectListener = new ConnectListener(this);
        }
        return connectListener;
    }

    /** The saved camera with this uid and uuid, or null. */
    static CameraDevice findCamera(String uid, String uuid) {
        for (CameraDevice camera : devices) {
            if (uuid.equalsIgnoreCase(camera.getUuid()) && uid.equalsIgnoreCase(camera.getUid())) {
                return camera;
            }
        }
        return null;
    }

    /** The record of the saved camera with this uid and uuid, or null. */
    static DeviceInfo findDevice(String uid, String uuid) {
        for (DeviceInfo device : syncDeviceList) {
            if (uuid.equalsIgnoreCase(device.uuid) && uid.equalsIgnoreCase(device.uid)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Gets the camera's reply to a password change, on the UI thread.
     */
    protected void onDeviceDataUpdated(CameraDevice camera, DeviceInfo device, byte[] buffer) {
    }

    public static String getEventTypeName(Context context, int type, boolean unused) {
        int id;
        switch (type) {
            case 1:
                id = R.string.evttype_motion;
                break;
            case 2000:
                id = R.string.evttype_ring;
                break;
            default:
                id = R.string.evttype_unknown;
                break;
        }
        return context.getText(id).toString();
    }
}
