/*
 * Hides the overlay of the activity held by its DvrDelayRunnable, using GONE so the overlay gives
 * up its layout space.
 */
package com.tutk.kalay;

import android.view.View;

class HideViewRunnable implements Runnable {
    final DvrDelayRunnable owner;

    HideViewRunnable(DvrDelayRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.overlayView.setVisibility(View.GONE);
    }
}
