// Stand-in for the P2P SDK's AV client start input structure (native SDK, not available here).
package com.tutk.IOTC;

public class St_AVClientStartInConfig {
    public int iotc_session_id;
    public int iotc_channel_id;
    public int timeout_sec;
    public int resend;
    public int security_mode;
    public int auth_type;
    public String account_or_identity;
    public String password_or_token;
}
