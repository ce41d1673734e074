/*
 * Carries the index of the monitor it is set on; ChannelViewActivity makes one per slot, 0 to 3,
 * so OnClick knows which channel to open.
 */
package com.tutk.kalay;

import com.tutk.IOTC.camera.InterfaceCtrl;

class ChannelSlotListener extends InterfaceCtrl.SimpleMonitorListener {
    final ChannelViewActivity activity;
    final int slot;

    ChannelSlotListener(ChannelViewActivity activity, int slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void OnClick() {
        // A tap on a slot opens its channel.
        this.activity.openDvrView(this.slot);
    }
}
