package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

class ImageSettingHandler extends Handler {
    final ImageSettingActivity activity;

    ImageSettingHandler(ImageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        // The controls are filled first and the activity listens to them only afterwards, so
        // filling them sends nothing back to the camera.
        if (msg.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BRIGHT_RESP) {
            // The bars run one below the values the camera keeps.
            activity.brightnessBar.setProgress(AVIOCTRLDEFs.getInt(data, 4) - 1);
            activity.contrastBar.setProgress(AVIOCTRLDEFs.getInt(data, 12) - 1);
            activity.infraredSpinner.setSelection(AVIOCTRLDEFs.getInt(data, 16), false);
            activity.brightnessBar.setOnSeekBarChangeListener(activity);
            activity.contrastBar.setOnSeekBarChangeListener(activity);
            activity.infraredSpinner.setOnItemSelectedListener(activity);
            activity.findViewById(R.id.bar_right_imgBtn).setOnClickListener(activity);
        } else if (msg.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP) {
            // Mode 1 is up-down, 2 left-right, 3 both.
            int mode = data[4];
            activity.upDownCheckBox.setChecked(mode == 1 || mode == 3);
            activity.leftRightCheckBox.setChecked(mode == 2 || mode == 3);
            activity.upDownCheckBox.setOnCheckedChangeListener(activity);
            activity.leftRightCheckBox.setOnCheckedChangeListener(activity);
        }
    }
}
