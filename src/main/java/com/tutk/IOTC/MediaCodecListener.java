/*
 * Three callbacks; zoomSurface passes the new surface scale as a float.
 */
package com.tutk.IOTC;

public interface MediaCodecListener {
    void Unavailable();

    void monitorIsReady();

    void zoomSurface(float scale);
}
