/*
 * Runs an image settings screen for one camera. It shows the live stream and lets the user change
 * brightness, contrast, infrared mode and up-down or left-right flip, sending each change to the
 * device as an IO control request on channel 0. onCreate builds the views and finds the camera and
 * its DeviceInfo from the intent's uuid and uid. onResume attaches the video monitor, registers
 * the IOTC listener, starts the stream and asks for the current brightness and video mode; onPause
 * undoes all of that.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.VideoMonitor;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CameraDevice;

import java.util.Iterator;

public class ImageSettingActivity extends Activity
        implements View.OnClickListener, MediaCodecListener, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set by loadCamera to the first device whose uuid and uid match, and stays null when none
     * matches; onPause, onResume and onDestroy check it for null before use.
     */
    CameraDevice camera;
    /**
     * Nothing in this class assigns it, so it keeps the default 0 for the attach, start and stop
     * calls.
     */
    private int channelIndex;
    /**
     * Brightness and contrast bars, whose progress is sent to the device plus one.
     */
    SeekBar brightnessBar;
    SeekBar contrastBar;
    Spinner infraredSpinner;
    Spinner unusedSpinner;
    /**
     * The two flip boxes together pick the video mode: none is 0, up-down alone is 1, left-right
     * alone is 2, and both are 3.
     */
    CheckBox upDownCheckBox;
    CheckBox leftRightCheckBox;
    /**
     * Matched with the same uuid and uid as camera; its channelIndex, not the field above, goes
     * into the video mode requests.
     */
    private DeviceInfo deviceInfo;
    private VideoMonitor videoMonitor;
    private InterfaceCtrl.SimpleMonitorListener monitorListener;
    Handler handler;
    private InterfaceCtrl.SimpleIRegisterIOTCListener registerListener;

    /**
     * The listeners and handler are created once per instance, so onResume and onPause register
     * and remove the same listener object.
     */
    public ImageSettingActivity() {
        this.monitorListener = new ImageSettingMonitorListener(this);
        this.handler = new ImageSettingHandler(this);
        this.registerListener = new ImageSettingIOTCListener(this);
    }

    /**
     * Resets brightness and contrast on the device. If any flip box is ticked, it then sends the
     * mode those boxes describe, and finally clears both boxes; when both boxes are clear, no
     * video mode request is sent. The bars move to 49, which onStopTrackingTouch would send as 50,
     * the value in the reset request.
     */
    public void RESET(final View view) {
        this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_BRIGHT_REQ, PacketBuilder.buildHeader(0, 50, 120, 50, 0));
        this.brightnessBar.setProgress(49);
        this.contrastBar.setProgress(49);
        if (this.upDownCheckBox.isChecked() && this.leftRightCheckBox.isChecked()) {
            this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 3));
        } else if (this.upDownCheckBox.isChecked() && !this.leftRightCheckBox.isChecked()) {
            this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 1));
        } else if (!this.upDownCheckBox.isChecked() && this.leftRightCheckBox.isChecked()) {
            this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 2));
        }
        // The boxes are cleared only after the request, so the branches above still read their
        // ticked state.
        this.leftRightCheckBox.setChecked(false);
        this.upDownCheckBox.setChecked(false);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // isChecked is the new state of the box that changed, combined with the other box. For example,
        // ticking left-right while up-down is on sends 3.
        if (buttonView.getId() == R.id.cb_up_down) {
            if (isChecked && this.leftRightCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 3));
            } else if (isChecked && !this.leftRightCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 1));
            } else if (!isChecked && this.leftRightCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 2));
            } else if (!isChecked && !this.leftRightCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 0));
            }
            // The toast is shown right after sending, without waiting for any reply from the
            // device.
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.up_down_flip_success_return),
                    Toast.LENGTH_SHORT).show();
        } else if (buttonView.getId() == R.id.cb_left_right) {
            // Mirrors the up-down branch with the roles swapped: left-right alone sends 2, and
            // up-down alone sends 1.
            if (isChecked && this.upDownCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 3));
            } else if (isChecked && !this.upDownCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 2));
            } else if (!isChecked && this.upDownCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 1));
            } else if (!isChecked && !this.upDownCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 0));
            }
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.left_right_flip_success_return),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(final View view) {
        // The title bar's right button repeats the same steps as RESET; any other view id is
        // ignored.
        if (view.getId() == R.id.bar_right_imgBtn) {
            this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_BRIGHT_REQ,
                    PacketBuilder.buildHeader(0, 50, 120, 50, 0));
            this.brightnessBar.setProgress(49);
            this.contrastBar.setProgress(49);
            if (this.upDownCheckBox.isChecked() && this.leftRightCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 3));
            } else if (this.upDownCheckBox.isChecked() && !this.leftRightCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 1));
            } else if (!this.upDownCheckBox.isChecked() && this.leftRightCheckBox.isChecked()) {
                this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(this.deviceInfo.channelIndex, (byte) 2));
            }
            this.leftRightCheckBox.setChecked(false);
            this.upDownCheckBox.setChecked(false);
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Views and the camera are set up here, and onCreate always runs before onResume, which
        // attaches the monitor and starts the stream.
        this.setContentView(R.layout.activity_image_setting);
        this.initTitleBar();
        this.initViews();
        this.loadCamera();
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // Makes the same unregister and stop calls as onPause once more at destroy.
        if (this.camera != null) {
            this.camera.TK_unregisterIOTCListener(this.registerListener);
            this.camera.TK_stopShow(this.channelIndex);
            Log.d("", "jsmith TK_unregisterIOTCListener");
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The spinner position is sent as-is, so the order of infrared_array decides the value
        // the device receives.
        if (adapterView.getId() == R.id.sp_infrared) {
            // The selected index is packed with the record request's parseContent; only the
            // infrared spinner sends anything.
            this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_INFRARED_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(position));
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume: the listener is removed, the stream stopped and the monitor detached,
        // so nothing is shown or received while paused.
        if (this.camera != null) {
            this.camera.TK_unregisterIOTCListener(this.registerListener);
            this.camera.TK_stopShow(this.channelIndex);
            Log.e("jsmith", "jsmith  mCamera.TK_unregisterIOTCListener(mSimpleIRegisterIOTCListener);");
        }
        if (this.videoMonitor != null) {
            this.videoMonitor.TK_deattachCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The monitor is looked up again on each resume and gets its listener before the camera is
        // attached.
        this.videoMonitor = (VideoMonitor) this.findViewById(R.id.mVideoMonitor);
        this.videoMonitor.TK_setMonitorListener(this.monitorListener);
        this.videoMonitor.TK_attachCamera(this.camera, this.channelIndex);
        if (this.camera != null) {
            // The listener is registered again on every resume, as onPause removes it.
            this.camera.TK_registerIOTCListener(this.registerListener);
            Log.e("jsmith", "jsmith  mCamera.TK_registerIOTCListener(mSimpleIRegisterIOTCListener);");
            this.camera.TK_startShow(this.channelIndex, true, NewMultiViewActivity.isCodecUnavailable, false);
            // The listener is registered above before these get requests are sent, so it is in
            // place when their replies come back; the video mode request reuses the bright
            // request's packing of 0.
            this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BRIGHT_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetBrightReq.parseContent(0));
            this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetBrightReq.parseContent(0));
            Log.e("jsmith", "jsmith  TK_startShow");
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Sends both bars on each release, not on every progress change. Progress p goes out as p
        // + 1, so 0 becomes 1 and 49 becomes 50; 120 and the zeros are sent unchanged.
        this.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_BRIGHT_REQ,
                PacketBuilder.buildHeader(0, this.brightnessBar.getProgress() + 1, 120,
                        this.contrastBar.getProgress() + 1, 0));
    }

    @Override
    public void zoomSurface(final float scale) {
    }

    private void initTitleBar() {
        // The theme must supply an action bar, since getActionBar returns null otherwise;
        // DISPLAY_SHOW_CUSTOM alone leaves only the custom title bar layout visible.
        final ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        ((TextView) this.findViewById(R.id.bar_text)).setText(R.string.image_set);
    }

    private void loadCamera() {
        // The intent must carry both "dev_uuid" and "dev_uid" extras; matching ignores case, and
        // the first match in each list wins.
        final String uuid = this.getIntent().getExtras().getString("dev_uuid");
        final String uid = this.getIntent().getExtras().getString("dev_uid");
        // The camera and its DeviceInfo are looked up in two separate lists, so either one can be
        // found without the other and stay null.
        final Iterator<CameraDevice> cameraIterator = InitCamActivity.devices.iterator();
        while (cameraIterator.hasNext()) {
            final CameraDevice camera = cameraIterator.next();
            if (uuid.equalsIgnoreCase(camera.getUuid()) && uid.equalsIgnoreCase(camera.getUid())) {
                this.camera = camera;
                break;
            }
        }
        final Iterator<DeviceInfo> deviceIterator = InitCamActivity.syncDeviceList.iterator();
        while (deviceIterator.hasNext()) {
            final DeviceInfo deviceInfo = deviceIterator.next();
            if (uuid.equalsIgnoreCase(deviceInfo.uuid) && uid.equalsIgnoreCase(deviceInfo.uid)) {
                this.deviceInfo = deviceInfo;
                break;
            }
        }
    }

    private void initViews() {
        this.brightnessBar = (SeekBar) this.findViewById(R.id.seekbar_brightness);
        this.contrastBar = (SeekBar) this.findViewById(R.id.seekbar_contrast);
        this.infraredSpinner = (Spinner) this.findViewById(R.id.sp_infrared);
        // The spinner shows its items with the mysspinner layout and opens its list with the
        // platform's dropdown item layout.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.infrared_array, R.layout.mysspinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.infraredSpinner.setAdapter(adapter);
        this.upDownCheckBox = (CheckBox) this.findViewById(R.id.cb_up_down);
        this.leftRightCheckBox = (CheckBox) this.findViewById(R.id.cb_left_right);
    }

    @Override
    public void Unavailable() {
    }

    @Override
    public void monitorIsReady() {
    }
}
