// Stand-in for the P2P SDK's native RDT API: creates an RDT channel id on a simulated session.
package com.tutk.IOTC;

import java.util.concurrent.atomic.AtomicInteger;

public class RDTAPIs {
    private static final AtomicInteger nextId = new AtomicInteger();

    public static int RDT_Create(int sid, int timeout, int channel) {
        return IOTCAPIs.sessions.containsKey(sid) ? nextId.getAndIncrement() : IOTCAPIs.IOTC_ER_INVALID_SID;
    }
}
