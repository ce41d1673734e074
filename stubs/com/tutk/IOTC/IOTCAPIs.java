// Stand-in for the P2P SDK's native IOTC session API: sessions to the simulated cameras of SimCamera.
package com.tutk.IOTC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_UNKNOWN_DEVICE = -19;

    static final Map<Integer, SimSession> sessions = new ConcurrentHashMap<>();
    private static final AtomicInteger nextSid = new AtomicInteger();

    /** Connects to the simulated camera with this UID after a short delay; a UID nobody registered fails. */
    public static int IOTC_Connect_ByUID(String uid) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return IOTC_ER_UNKNOWN_DEVICE;
        }
        SimCamera camera = SimCamera.get(uid);
        if (camera == null) {
            return IOTC_ER_UNKNOWN_DEVICE;
        }
        int sid = nextSid.getAndIncrement();
        sessions.put(sid, new SimSession(camera));
        return sid;
    }

    public static void IOTC_Session_Close(int sid) {
        SimSession session = sessions.remove(sid);
        if (session != null) {
            session.close();
        }
    }

    public static void IOTC_DeInitialize() {
        for (Integer sid : sessions.keySet()) {
            IOTC_Session_Close(sid);
        }
    }

    public static int IOTC_Session_Get_Free_Channel(int sid) {
        SimSession session = sessions.get(sid);
        return session == null ? IOTC_ER_INVALID_SID : session.freeChannel();
    }

    public static int IOTC_Session_Channel_OFF(int sid, int channel) {
        return sessions.containsKey(sid) ? 0 : IOTC_ER_INVALID_SID;
    }

    /** The UIDs of the simulated cameras, as if found on the local network. */
    public static String[] IOTC_Lan_Search(int timeoutMs) {
        return SimCamera.uids();
    }
}
