/*
 * Shows one camera's event-notification flag as a switch. EventSettingsSaveListener on the save
 * button writes the chosen state to the in-memory device record and to the database, shows a toast
 * and closes the screen with a result code.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.CamLine.Pro2.R;

/**
 * Turns the event notification of one camera on or off (the device table's event_notification).
 */
public class EventSettingsActivity extends Activity {
    /**
     * Only read here: it alone decides between RESULT_OK and RESULT_CANCELED when the screen
     * closes.
     */
    boolean settingsChanged = false;
    boolean eventEnabled;
    CompoundButton eventSwitch;
    private DeviceInfo device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_settings);
        String uuid = getIntent().getExtras().getString("dev_uuid");
        String uid = getIntent().getExtras().getString("dev_uid");
        device = InitCamActivity.findDevice(uid, uuid);
        // Any positive stored value counts as on, so 3 and any other positive value both show the
        // switch checked.
        eventEnabled = device.eventNotification > 0;
        eventSwitch = (CompoundButton) findViewById(R.id.eventSwitch);
        eventSwitch.setChecked(eventEnabled);
        findViewById(R.id.btn_event_save).setOnClickListener(new EventSettingsSaveListener(this));
    }

    /**
     * Stores the choice; 3 is the value a newly added camera gets.
     */
    void updateEventSetting(boolean enabled) {
        device.eventNotification = enabled ? 3 : 0;
        SQLiteDatabase db = new DatabaseManager(this).getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("event_notification", device.eventNotification);
        // The row is matched by uid only, so every row with that uid is changed. The returned row
        // count picks the toast: zero shows the failure text.
        int rows = db.update("device", cv, "dev_uid = ?", new String[]{device.uid});
        db.close();
        Toast.makeText(this, getText(rows > 0 ? R.string.tips_edit_camera_success : R.string.tips_edit_camera_fail), Toast.LENGTH_SHORT).show();
        // The result code does not depend on whether the update matched any row.
        setResult(settingsChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
