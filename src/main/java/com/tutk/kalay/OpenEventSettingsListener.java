/*
 * Click listener on the device edit screen that opens EventSettingsActivity for result 3, passing
 * the device's uuid and uid under dev_uuid and dev_uid. The activity's device must be set before a
 * click.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenEventSettingsListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    OpenEventSettingsListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, EventSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", this.activity.device.uuid);
        bundle.putString("dev_uid", this.activity.device.uid);
        intent.putExtras(bundle);
        this.activity.startActivityForResult(intent, 3);
    }
}
