package com.tutk.IOTC;

public interface CameraListener {
    /** A snapshot file has been written. */
    void OnSnapshotComplete();
}
