/*
 * Writes " SW" into the live view's codec label when the software flag is true and " HW"
 * otherwise, and does nothing while that label is null.
 */
package com.tutk.kalay;

class CodecTypeTextRunnable implements Runnable {
    final LiveViewMonitorListener owner;
    final boolean software;

    CodecTypeTextRunnable(LiveViewMonitorListener owner, boolean software) {
        this.owner = owner;
        this.software = software;
    }

    @Override
    public void run() {
        if (this.owner.activity.codecTypeText != null) {
            this.owner.activity.codecTypeText.setText(this.software ? " SW" : " HW");
        }
    }
}
