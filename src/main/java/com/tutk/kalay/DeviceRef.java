package com.tutk.kalay;

/**
 * Marks a channel device (type 2) by its UID in InitCamActivity.cameraSessions.
 */
class DeviceRef {
    final String uid;

    DeviceRef(String uid) {
        this.uid = uid;
    }
}
