/*
 * Handles clicks on the fisheye live-view screen by view id, reading and writing
 * FisheyeLiveViewActivity's fields directly, such as device, camera, selectedChannel, the listen,
 * talk and record flags, flipMode and zoomLevel. Several branches first call onUserAction, then
 * change camera state and swap the matching button background. Connection retry, password entry
 * and renaming open dialogs or post tasks that receive this listener as owner. Snapshots set
 * imagePath and raise takeSnapshot rather than capturing here, and recording hands its start to
 * recordThread. Device editing and the event list start other activities for results 2 and 3.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CamLine.Pro2.R;

import java.io.File;

class FisheyeClickListener implements View.OnClickListener {
    /**
     * Activity whose state this listener drives; FisheyeLandscapeTask, which receives this
     * listener, reaches the activity through this field.
     */
    final FisheyeLiveViewActivity activity;

    FisheyeClickListener(FisheyeLiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to the empty default and are ignored.
        switch (view.getId()) {
            default:
                break;
            case R.id.rl_online:
                if (this.activity.device != null) {
                    // Status is matched against localized resource text, so connStatus must hold
                    // exactly one of those strings. With no device, or while connecting,
                    // the click does nothing.
                    if (!this.activity.getText(R.string.connstus_connecting).toString().equals(this.activity.connStatus)) {
                        // Connected: resume the live view, re-arm watchTimeoutRunnable 1,800,000
                        // ms (30 minutes) ahead, and queue an OnlineStatusTask on the handler with
                        // no delay.
                        if (this.activity.getText(R.string.connstus_connected).toString().equals(this.activity.connStatus)) {
                            this.activity.resumeLiveView();
                            this.activity.handler.postDelayed(this.activity.watchTimeoutRunnable, 1800000);
                            this.activity.handler.postDelayed(new OnlineStatusTask(this), 0);
                            return;
                        }
                        // Wrong password: build a password dialog from modify_dev_password; OK
                        // goes to PasswordOkListener and Cancel to DialogDismissListener.
                        if (this.activity.getText(R.string.connstus_wrong_password).toString().equals(this.activity.connStatus)) {
                            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.HoloAlertDialog)).create();
                            dialog.setIcon(android.R.drawable.ic_menu_more);
                            View dialogView = dialog.getLayoutInflater().inflate(R.layout.modify_dev_password, null);
                            dialog.setView(dialogView);
                            ((TextView) dialogView.findViewById(R.id.txt_titiletip)).setText(this.activity.getText(R.string.txt_input_password));
                            EditText editText = (EditText) dialogView.findViewById(R.id.edtText);
                            Button okButton = (Button) dialogView.findViewById(R.id.btnOK);
                            Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
                            okButton.setOnClickListener(new PasswordOkListener(this, editText, dialog));
                            cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
                            dialog.show();
                            return;
                        }
                        // Any other status text with a camera present: disconnect first, then
                        // queue a ReconnectRunnable on the handler so the reconnect runs after
                        // this click returns. Without a camera, nothing happens.
                        if (this.activity.camera != null) {
                            this.activity.camera.TK_disconnect();
                            this.activity.handler.postDelayed(new ReconnectRunnable(this), 0);
                            return;
                        }
                        return;
                    }
                }
                return;
            // Title-bar text opens the same modify_dev_name rename dialog, with
            // FisheyeRenameOkListener on OK; it is ignored when there is no device.
            case R.id.bar_text:
                if (this.activity.device != null) {
                    AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.HoloAlertDialog)).create();
                    dialog.setIcon(android.R.drawable.ic_menu_more);
                    View dialogView = dialog.getLayoutInflater().inflate(R.layout.modify_dev_name, null);
                    dialog.setView(dialogView);
                    ((TextView) dialogView.findViewById(R.id.txt_titiletip)).setText(this.activity.getText(R.string.txtName));
                    EditText editText = (EditText) dialogView.findViewById(R.id.edtText);
                    Button okButton = (Button) dialogView.findViewById(R.id.btnOK);
                    Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
                    okButton.setOnClickListener(new FisheyeRenameOkListener(this, editText, dialog));
                    cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
                    dialog.show();
                    return;
                }
                return;
            case R.id.btn_DewarpMode:
                this.activity.switchDewarpMode();
                return;
            // Listen toggle. In audioMode 0 or 3, turning listening off and turning it on both
            // stop talking to the device as well. Turning it on also resets the speaker button.
            case R.id.btn_sound:
                this.activity.onUserAction();
                if (this.activity.isListening) {
                    this.activity.camera.TK_stopSoundToPhone(this.activity.selectedChannel);
                    this.activity.isListening = false;
                    if (this.activity.device.audioMode == 0 || this.activity.device.audioMode == 3) {
                        this.activity.camera.TK_stopSoundToDevice(this.activity.selectedChannel);
                        this.activity.isSpeaking = false;
                    }
                    this.activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
                    return;
                }
                if (this.activity.device.audioMode == 0 || this.activity.device.audioMode == 3) {
                    this.activity.isSpeaking = false;
                    this.activity.camera.TK_stopSoundToDevice(this.activity.selectedChannel);
                    this.activity.speakerButton.setBackgroundResource(R.drawable.btn_call_on_switch);
                }
                this.activity.isListening = true;
                // isListening is already true here, so startSound receives true.
                this.activity.startSound(this.activity.camera, this.activity.selectedChannel, this.activity.isListening);
                return;
            case R.id.btn_speaker:
                // Talk toggle. Below Android M no runtime check is made; from M on,
                // checkAudioPermission must return true or the click does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.checkAudioPermission(this.activity)) {
                    this.activity.onUserAction();
                    // The button is disabled while the state changes; the stop path re-enables it
                    // before returning.
                    this.activity.speakerButton.setEnabled(false);
                    // Stopping talk: hide the progress view and clear both talk flags; in
                    // audioMode 0 or 3, listening is stopped too.
                    if (this.activity.isSpeaking) {
                        this.activity.progressView.setVisibility(View.GONE);
                        if (this.activity.device.audioMode == 0 || this.activity.device.audioMode == 3) {
                            this.activity.isListening = false;
                            this.activity.camera.TK_stopSoundToPhone(this.activity.selectedChannel);
                        }
                        this.activity.isSpeaking = false;
                        this.activity.talkStarted = false;
                        this.activity.camera.TK_stopSoundToDevice(this.activity.selectedChannel);
                        this.activity.speakerButton.setBackgroundResource(R.drawable.btn_call_on_switch);
                        this.activity.speakerButton.setEnabled(true);
                        return;
                    }
                    // Starting talk also needs record permission. In audioMode 0 or 3, listening
                    // is stopped and the sound button reset. Sound to the device is stopped just
                    // before starting it, so talk always begins from a stopped state.
                    if (PermissionHelper.hasRecordPermission(this.activity.activityContext)) {
                        this.activity.progressView.setVisibility(View.VISIBLE);
                        if (this.activity.device.audioMode == 0 || this.activity.device.audioMode == 3) {
                            this.activity.isListening = false;
                            this.activity.camera.TK_stopSoundToPhone(this.activity.selectedChannel);
                            this.activity.resetSoundState();
                            this.activity.soundButton.setEnabled(true);
                            this.activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
                        }
                        this.activity.isSpeaking = true;
                        this.activity.talkStarted = true;
                        this.activity.camera.TK_stopSoundToDevice(this.activity.selectedChannel);
                        this.activity.camera.TK_startSoundToDevice(this.activity.selectedChannel);
                        return;
                    }
                    Toast.makeText(this.activity, this.activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case R.id.button_snapshot:
                // Snapshot needs storage permission from Android M on and external storage
                // present; otherwise the click does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.checkStoragePermission(this.activity)) {
                    this.activity.onUserAction();
                    if (FisheyeLiveViewActivity.hasExternalStorage()) {
                        // Builds the folder path Snapshot/<deviceFolderName>/CH<n> under external
                        // storage, where n is selectedChannel + 1, so channel 0 is saved under
                        // CH1. mkdir creates one level only, so the three levels are made parent
                        // first, and a SecurityException on any level is swallowed.
                        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/");
                        File devDir = new File(dir.getAbsolutePath() + File.separator + this.activity.deviceFolderName);
                        File chDir = new File(devDir.getAbsolutePath() + File.separator + "CH" + (this.activity.selectedChannel + 1));
                        if (!dir.exists()) {
                            try {
                                dir.mkdir();
                            } catch (SecurityException e) {
                            }
                        }
                        if (!devDir.exists()) {
                            try {
                                devDir.mkdir();
                            } catch (SecurityException e) {
                            }
                        }
                        if (!chDir.exists()) {
                            try {
                                chDir.mkdir();
                            } catch (SecurityException e) {
                            }
                        }
                        // No image is taken here: the path and the takeSnapshot flag are left for
                        // the activity to act on.
                        this.activity.imagePath = chDir.getAbsolutePath() + File.separator + FisheyeLiveViewActivity.getSnapshotFileName();
                        this.activity.takeSnapshot = true;
                        return;
                    }
                    return;
                }
                return;
            case R.id.button_recording:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.checkStoragePermission(this.activity)) {
                    this.activity.onUserAction();
                    // Record toggle: pressing while recording stops it.
                    if (this.activity.isRecording) {
                        this.activity.stopRecording();
                        return;
                    }
                    // Starting needs getFreeSpace() above 300, and exactly 300 fails; otherwise
                    // the recording_tips_size toast is shown.
                    if (this.activity.getFreeSpace() > 300) {
                        this.activity.progressView.setVisibility(View.VISIBLE);
                        // Only these six codec ids from TK_getVideoCodecId allow recording; the id
                        // is fetched again for each comparison. Any other id hides the progress
                        // view again and shows recording_tips_format.
                        if (this.activity.camera.TK_getVideoCodecId(this.activity.selectedChannel) == 78 || this.activity.camera.TK_getVideoCodecId(this.activity.selectedChannel) == 80 || this.activity.camera.TK_getVideoCodecId(this.activity.selectedChannel) == 79 || this.activity.camera.TK_getVideoCodecId(this.activity.selectedChannel) == 76 || this.activity.camera.TK_getVideoCodecId(this.activity.selectedChannel) == 81 || this.activity.camera.TK_getVideoCodecId(this.activity.selectedChannel) == 82) {
                            // While recording, the mode and QVGA buttons are disabled, and phone
                            // audio is started with the current isListening value.
                            this.activity.modeButton.setEnabled(false);
                            this.activity.qvgaButton.setEnabled(false);
                            this.activity.isRecording = true;
                            this.activity.camera.TK_startSoundToPhone(this.activity.selectedChannel, this.activity.isListening);
                            this.activity.recordButton.setBackgroundResource(R.drawable.btn_lv_record_stop);
                            // Same three-level folder scheme as snapshots, under Record instead of
                            // Snapshot.
                            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/");
                            File devDir = new File(dir.getAbsolutePath() + File.separator + this.activity.deviceFolderName);
                            File chDir = new File(devDir.getAbsolutePath() + File.separator + "CH" + (this.activity.selectedChannel + 1));
                            if (!dir.exists()) {
                                try {
                                    dir.mkdir();
                                } catch (SecurityException e) {
                                }
                            }
                            if (!devDir.exists()) {
                                try {
                                    devDir.mkdir();
                                } catch (SecurityException e) {
                                }
                            }
                            if (!chDir.exists()) {
                                try {
                                    chDir.mkdir();
                                } catch (SecurityException e) {
                                }
                            }
                            String filename = FisheyeLiveViewActivity.getRecordFileName();
                            String videoPath = chDir.getAbsolutePath() + File.separator + filename;
                            // The preview image takes the video's name with every "mp4" replaced
                            // by "png", so rec.mp4 becomes rec.png.
                            this.activity.imagePath = chDir.getAbsolutePath() + File.separator + filename.replace("mp4", "png");
                            // The actual start runs on recordThread through a RecordingStartTask
                            // given the video path.
                            this.activity.recordThread.execute(new RecordingStartTask(this, videoPath));
                            return;
                        }
                        this.activity.progressView.setVisibility(View.GONE);
                        Toast.makeText(this.activity.activityContext, R.string.recording_tips_format, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(this.activity.activityContext, R.string.recording_tips_size, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case R.id.button_horizontal:
                if (this.activity.camera != null) {
                    // toggles the horizontal flip bit of the current flip mode
                    byte direction;
                    // Worked example: flipMode 1 sends 3 and flipMode 2 sends 0; any value outside
                    // 0–3 sends 0.
                    switch (this.activity.flipMode) {
                        case 0:
                            direction = 2;
                            break;
                        case 1:
                            direction = 3;
                            break;
                        case 2:
                            direction = 0;
                            break;
                        case 3:
                            direction = 1;
                            break;
                        default:
                            direction = 0;
                            break;
                    }
                    Log.i("FisheyeLiveViewActivity", "设置模式-左右：" + direction);
                    this.activity.camera.setFlipMode(this.activity.selectedChannel, direction);
                    return;
                }
                return;
            case R.id.button_vertical:
                if (this.activity.camera != null) {
                    // toggles the vertical flip bit of the current flip mode
                    byte direction;
                    // Worked example: flipMode 0 sends 1 and flipMode 2 sends 3; any value outside
                    // 0–3 sends 0.
                    switch (this.activity.flipMode) {
                        case 0:
                            direction = 1;
                            break;
                        case 1:
                            direction = 0;
                            break;
                        case 2:
                            direction = 3;
                            break;
                        case 3:
                            direction = 2;
                            break;
                        default:
                            direction = 0;
                            break;
                    }
                    Log.i("FisheyeLiveViewActivity", "设置模式-上下：" + direction);
                    this.activity.camera.setFlipMode(this.activity.selectedChannel, direction);
                    return;
                }
                return;
            case R.id.button_QVGA:
                // Turning QVGA off only resets the button and refreshes. Turning it on calls
                // prepareQvgaSwitch first and, after the refresh, posts qvgaRunnable 2000 ms
                // later.
                if (this.activity.isQvga) {
                    this.activity.onUserAction();
                    this.activity.qvgaButton.setBackgroundResource(R.drawable.btn_qvga_switch);
                    this.activity.isQvga = false;
                    this.activity.refreshQvgaMode();
                    return;
                }
                this.activity.onUserAction();
                this.activity.prepareQvgaSwitch();
                this.activity.qvgaButton.setBackgroundResource(R.drawable.btn_lv_qvga_h);
                this.activity.isQvga = true;
                this.activity.refreshQvgaMode();
                this.activity.handler.postDelayed(this.activity.qvgaRunnable, 2000);
                return;
            // Both full-screen buttons request landscape through a FisheyeLandscapeTask run on the
            // UI thread.
            case R.id.btn_FullScreen:
            case R.id.btn_FullScreen_Hard:
                this.activity.runOnUiThread(new FisheyeLandscapeTask(this));
                return;
            // Opens EditDeviceActivity for result 2. The connection status passed comes from
            // device.connectionStatus, unlike the event list below, which passes the activity's
            // connStatus.
            case R.id.bar_right_imgBtn:
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", this.activity.device.uid);
                bundle.putString("dev_uuid", this.activity.device.uuid);
                bundle.putString("dev_nickname", this.activity.device.nickname);
                bundle.putString("conn_status", this.activity.device.connectionStatus);
                bundle.putString("view_acc", this.activity.device.viewAccount);
                bundle.putString("view_pwd", this.activity.device.viewPassword);
                bundle.putInt("camera_channel", this.activity.device.channelIndex);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this.activity, EditDeviceActivity.class);
                this.activity.startActivityForResult(intent, 2);
                return;
            // Zoom presets: MAX, MID and MIN store zoomLevel 1, 3 and 5 and apply it before
            // onUserAction.
            case R.id.btnMAX:
                this.activity.zoomLevel = 1;
                this.activity.setZoomLevel(this.activity.zoomLevel);
                this.activity.onUserAction();
                return;
            case R.id.btnMID:
                this.activity.zoomLevel = 3;
                this.activity.setZoomLevel(this.activity.zoomLevel);
                this.activity.onUserAction();
                return;
            case R.id.btnMIN:
                this.activity.zoomLevel = 5;
                this.activity.setZoomLevel(this.activity.zoomLevel);
                this.activity.onUserAction();
                return;
            // Opens EventListActivity for result 3; camera_channel is always 0 here, whatever
            // selectedChannel is.
            case R.id.btn_eventlist:
                Bundle eventListBundle = new Bundle();
                eventListBundle.putString("dev_uid", this.activity.device.uid);
                eventListBundle.putString("dev_uuid", this.activity.device.uuid);
                eventListBundle.putString("dev_nickname", this.activity.device.nickname);
                eventListBundle.putString("conn_status", this.activity.connStatus);
                eventListBundle.putString("view_acc", this.activity.device.viewAccount);
                eventListBundle.putString("view_pwd", this.activity.device.viewPassword);
                eventListBundle.putInt("camera_channel", 0);
                Intent eventListIntent = new Intent();
                eventListIntent.putExtras(eventListBundle);
                eventListIntent.setClass(this.activity, EventListActivity.class);
                this.activity.startActivityForResult(eventListIntent, 3);
                return;
        }
    }
}
