/*
 * Forwards any click on the view it is set on to add_codeActivity.pickImage, whichever view that
 * is.
 */
package com.tutk.kalay;

import android.view.View;

class AddCodeAlbumListener implements View.OnClickListener {
    final add_codeActivity activity;

    AddCodeAlbumListener(add_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickImage();
    }
}
