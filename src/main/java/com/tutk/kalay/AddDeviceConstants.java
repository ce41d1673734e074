package com.tutk.kalay;

/**
 * The uid being added, shared by the add screens (scan, LAN search) and read by
 * NewMultiViewActivity when it opens AddDeviceActivity for addtype 12.
 */
final class AddDeviceConstants {
    static String uid;

    private AddDeviceConstants() {
    }
}
