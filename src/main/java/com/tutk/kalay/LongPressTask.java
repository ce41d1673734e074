package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.CamLine.Pro2.R;
import com.tutk.kalay.camera.CameraDevice;

/**
 * Runs 660 ms after a press on a row began: shows the row's menu (edit, change password, delete).
 */
class LongPressTask implements Runnable {
    final NewMultiViewActivity activity;

    LongPressTask(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.isLongPressed = true;
        // Cleared so that the click that follows the release does not open the live view.
        activity.isPressing = false;
        for (int i = 0; i < InitCamActivity.devices.size(); i++) {
            CameraDevice camera = InitCamActivity.devices.get(i);
            if (camera.getUid().equalsIgnoreCase(activity.pressedUid) && camera.getUuid().equalsIgnoreCase(activity.pressedUuid)) {
                DeviceInfo device = InitCamActivity.syncDeviceList.get(i);
                CharSequence[] items = {activity.getText(R.string.txt_edit), activity.getText(R.string.txt_change_password), activity.getText(R.string.txt_delete)};
                AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog))
                        .setTitle(device.nickname)
                        .setItems(items, new LongPressMenuListener(activity, camera, device))
                        .create();
                dialog.show();
                break;
            }
        }
    }
}
