package com.tutk.IOTC;

/**
 * An RDT channel on a camera's session.
 */
class RdtSession {
    Camera camera;
    int channelId = -1;
    int createTimeout;
    int iotcChannel;
}
