// Stand-in for the P2P SDK's AV client start output structure (native SDK, not available here).
package com.tutk.IOTC;

public class St_AVClientStartOutConfig {
}
