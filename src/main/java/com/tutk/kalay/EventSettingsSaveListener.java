/*
 * Click handler that marks the event settings as changed, reads the switch state into eventEnabled
 * and passes it on to updateEventSetting.
 */
package com.tutk.kalay;

import android.view.View;

class EventSettingsSaveListener implements View.OnClickListener {
    final EventSettingsActivity activity;

    EventSettingsSaveListener(EventSettingsActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.settingsChanged = true;
        activity.eventEnabled = activity.eventSwitch.isChecked();
        activity.updateEventSetting(activity.eventEnabled);
    }
}
