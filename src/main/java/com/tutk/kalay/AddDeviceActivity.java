package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.CamLine.Pro2.R;

/**
 * Last step of adding a camera: name, uid and password are saved as a new device row, and the
 * device comes back to NewMultiViewActivity (request 0) as extras.
 */
public class AddDeviceActivity extends Activity {

    EditText uidEdit;
    EditText nameEdit;
    EditText passwordEdit;
    int devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);
        uidEdit = (EditText) findViewById(R.id.et_uid);
        nameEdit = (EditText) findViewById(R.id.et_name);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        // The scan hands the uid on as SCAN_RESULT (addtype 5), the Wi-Fi steps as uid (addtype 12).
        String uid = getIntent().getStringExtra("SCAN_RESULT");
        if (uid == null) {
            uid = getIntent().getStringExtra("uid");
        }
        uidEdit.setText(uid);
        devType = getIntent().getIntExtra("dev_tmptype", 0);
        findViewById(R.id.btn_ok).setOnClickListener(new AddDeviceSaveListener(this));
    }

    /**
     * Saves the device with account admin and returns it; an empty field is refused.
     */
    final void save() {
        String name = nameEdit.getText().toString().trim();
        String uid = uidEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (name.length() == 0 || uid.length() == 0 || password.length() == 0) {
            new MessageDialog(this, getText(R.string.tips_all_field_can_not_empty).toString(), getText(R.string.ok).toString()).show();
            return;
        }
        long id = new DatabaseManager(this).insertDevice(name, uid, "", "", "admin", password, 0, 0, devType);
        Bundle extras = new Bundle();
        extras.putLong("db_id", id);
        extras.putString("dev_nickname", name);
        extras.putString("dev_uid", uid);
        extras.putString("view_acc", "admin");
        extras.putString("view_pwd", password);
        extras.putInt("camera_channel", 0);
        extras.putInt("dev_type", devType);
        Intent intent = new Intent();
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
    }
}
