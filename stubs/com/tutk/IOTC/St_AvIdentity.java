// Stand-in for the P2P SDK's AV identity structure (native SDK, not available here).
package com.tutk.IOTC;

public class St_AvIdentity {
}
