/*
 * Reads only the CameraCallback's view and device, and changes views, so it must run on the UI
 * thread. The image comes from the snapshot file when one exists, otherwise from the device's
 * in-memory snapshot.
 */
package com.tutk.kalay;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.CamLine.Pro2.R;

import java.io.File;

/**
 * Redraws one row: the saved snapshot (or the stored one) and the overlay for the connection
 * state: connecting shows the animation, connected shows the picture, anything else the
 * offline cover.
 */
class SnapshotRunnable implements Runnable {
    final NewMultiViewActivity.CameraCallback owner;

    SnapshotRunnable(NewMultiViewActivity.CameraCallback owner) {
        this.owner = owner;
    }

    public void run() {
        Context context = owner.view.getContext();
        ImageView image = (ImageView) owner.view.findViewById(R.id.item_image);
        // For a device with UID ABC, the path is <external
        // storage>/Thumbnail/ABC/Snapshot/Snapshot.png. A file on disk is used before the
        // in-memory bitmap.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + owner.device.uid + "/Snapshot/Snapshot.png");
        if (file.exists()) {
            // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the image
            // empty.
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            image.setImageBitmap(owner.device.snapshot);
        }
        View offline = owner.view.findViewById(R.id.rl_notline);
        View connecting = owner.view.findViewById(R.id.ll_loading);
        String status = owner.device.connectionStatus;
        // The status is compared with the localized strings, starting from the constant, so a null
        // status falls through to the offline case.
        if (context.getString(R.string.connstus_connecting).equals(status)) {
            connecting.setVisibility(View.VISIBLE);
            offline.setVisibility(View.GONE);
        } else if (context.getString(R.string.connstus_connected).equals(status)) {
            connecting.setVisibility(View.GONE);
            offline.setVisibility(View.GONE);
        } else {
            connecting.setVisibility(View.GONE);
            offline.setVisibility(View.VISIBLE);
        }
    }
}
