/*
 * Forwards any click on its view to AddDeviceActivity.save, which checks the fields and stores the
 * device.
 */
package com.tutk.kalay;

import android.view.View;

class AddDeviceSaveListener implements View.OnClickListener {
    final AddDeviceActivity activity;

    AddDeviceSaveListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
