/*
 * Edits one camera's DeviceInfo, found from the dev_uid and dev_uuid extras, and writes changes
 * both to that object and through DatabaseManager. Name and password are saved only by the save
 * button; leaving with back returns the result without reading the text fields. The push toggle is
 * handled by PushToggleClickListener, and onResult then keeps or flips back device.pushState, but
 * only while isProcessing is set. Two sub-screens report back through onActivityResult, and the
 * security-password one can set passwordChanged, which the caller receives as PWDChange.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.kalay.push.TpnsTask;

/**
 * Settings of one camera: name and connection password, push on/off, and the event, image,
 * record-mode, security-password and tone screens. Hands back result 5 with PWDChange.
 */
public class EditDeviceActivity extends Activity implements View.OnClickListener, TpnsTask.ResultCallback {
    /**
     * Request codes that tell onActivityResult which sub-screen answered.
     */
    private static final int REQUEST_REC_MODE = 4;
    private static final int REQUEST_SECURITY_PASSWORD = 5;

    DeviceInfo device;
    /**
     * While false, onResult ignores push results; reload clears it after each answer.
     */
    boolean isProcessing = false;
    View progressLayout;
    TextView progressText;
    private CheckBox pushToggle;
    private EditText nicknameInput;
    private EditText passwordInput;
    private Button recModeButton;
    /**
     * Set by saveDevice when the typed password differs, or when the security-password screen
     * returns OK. It is sent back as PWDChange.
     */
    private boolean passwordChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        String uid = getIntent().getExtras().getString("dev_uid");
        String uuid = getIntent().getExtras().getString("dev_uuid");
        // The fields of the returned DeviceInfo are read right away, so the extras must name a
        // known camera.
        device = InitCamActivity.findDevice(uid, uuid);
        progressLayout = findViewById(R.id.progressLayout);
        progressText = (TextView) findViewById(R.id.progressText);
        nicknameInput = (EditText) findViewById(R.id.edt_nickname);
        passwordInput = (EditText) findViewById(R.id.edt_password);
        nicknameInput.setText(device.nickname);
        passwordInput.setText(device.viewPassword);
        pushToggle = (CheckBox) findViewById(R.id.push_toggle);
        pushToggle.setOnClickListener(new PushToggleClickListener(this));
        findViewById(R.id.btn_event_settings).setOnClickListener(new OpenEventSettingsListener(this));
        recModeButton = (Button) findViewById(R.id.btn_rec_mode);
        recModeButton.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_image_settings).setOnClickListener(this);
        findViewById(R.id.btn_security_password).setOnClickListener(this);
        findViewById(R.id.btn_tone).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // Sets the first state: progress hidden, no request in flight, and the box checked from
        // pushState.
        reload();
    }

    @Override
    protected void onDestroy() {
        // The listener is static: a later push result must not reach this screen.
        TpnsTask.setListener(null);
        super.onDestroy();
    }

    /**
     * Hides the progress and shows the push state.
     */
    void reload() {
        progressLayout.setVisibility(View.GONE);
        isProcessing = false;
        // Only pushState 1 checks the box; 0 or any other value leaves it unchecked.
        pushToggle.setChecked(device.pushState == 1);
    }

    @Override
    public void onResult(String result, int type) {
        // A result that arrives when no request from this screen is pending is dropped.
        if (!isProcessing) {
            return;
        }
        // The server answers "200 Success." when the mapping changed; otherwise the old state stays.
        if (result.contains("200 Success.")) {
            // Stores the new pushState together with the unchanged debugMode, keyed by dbId and
            // uid.
            new DatabaseManager(this).updateDeviceModes(device.dbId, device.uid, device.debugMode, device.pushState);
        } else {
            // On failure pushState is flipped (1 becomes 0, any other value becomes 1), and the
            // database is not written.
            device.pushState = device.pushState == 1 ? 0 : 1;
            Toast.makeText(this, getText(R.string.tips_edit_camera_fail), Toast.LENGTH_SHORT).show();
        }
        // runOnUiThread runs the reload at once on the UI thread, or posts it there from any other
        // thread. The reload hides the progress, clears isProcessing and re-checks the box from
        // pushState.
        runOnUiThread(new EditDeviceReloadRunnable(this));
    }

    @Override
    public void onClick(View view) {
        // Both ids go along so each sub-screen can look up the same camera; the save, tone and
        // delete branches do not start an activity with this intent.
        Intent intent = new Intent();
        intent.putExtra("dev_uuid", device.uuid);
        intent.putExtra("dev_uid", device.uid);
        switch (view.getId()) {
        case R.id.btn_save:
            // saveDevice runs first because it may set passwordChanged, which finishWithResult
            // then puts in the result.
            saveDevice();
            finishWithResult();
            break;
        case R.id.btn_image_settings:
            intent.setClass(this, ImageSettingActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_rec_mode:
            intent.setClass(this, SetRecModeActivity.class);
            startActivityForResult(intent, REQUEST_REC_MODE);
            break;
        case R.id.btn_security_password:
            intent.setClass(this, SecurityPasswordActivity.class);
            startActivityForResult(intent, REQUEST_SECURITY_PASSWORD);
            break;
        case R.id.btn_tone:
            // The tone screen gets no camera extras.
            startActivity(new Intent(this, ToneListActity.class));
            break;
        case R.id.btn_delete:
            // NewMultiViewActivity removes the camera when it gets this broadcast.
            intent.setAction("deleteReceiver");
            // The broadcast carries dev_uuid and dev_uid, so the receiver knows which camera to
            // remove.
            sendBroadcast(intent);
            // finish without setResult, so the caller gets RESULT_CANCELED and no PWDChange extra.
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REC_MODE && resultCode == RESULT_OK) {
            // The returned mode indexes rec_mode_array; a missing mode extra shows entry 0.
            recModeButton.setText(getResources().getStringArray(R.array.rec_mode_array)[data.getIntExtra("mode", 0)]);
        } else if (requestCode == REQUEST_SECURITY_PASSWORD && resultCode == RESULT_OK) {
            passwordChanged = true;
            // The field is refilled from device.viewPassword, so it now matches the stored value
            // and saveDevice finds no difference there.
            passwordInput.setText(device.viewPassword);
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips saveDevice, so edits typed into the name and password fields are dropped, but
        // a change from the security-password screen is still reported.
        finishWithResult();
    }

    private void saveDevice() {
        DatabaseManager manager = new DatabaseManager(this);
        String nickname = nicknameInput.getText().toString();
        // Each field is compared with the stored value, and only a changed one is written to the
        // database and the DeviceInfo.
        if (!nickname.equals(device.nickname)) {
            manager.updateNickname(device.uid, nickname);
            device.nickname = nickname;
        }
        String password = passwordInput.getText().toString();
        if (!password.equals(device.viewPassword)) {
            manager.updateDeviceLocalPassword(device.uid, password);
            device.viewPassword = password;
            passwordChanged = true;
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("dev_uuid", device.uuid);
        intent.putExtra("dev_uid", device.uid);
        intent.putExtra("PWDChange", passwordChanged);
        // Result code 5 is fixed; the caller tells cameras apart by the uuid and uid extras.
        setResult(5, intent);
        finish();
    }
}
