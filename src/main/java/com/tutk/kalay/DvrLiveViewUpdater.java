/*
 * Runnable that copies the timer's elapsed text into the activity's view and calls onViewTimeLimit
 * once elapsed time reaches the maximum, if viewing is time-limited.
 */
package com.tutk.kalay;

class DvrLiveViewUpdater implements Runnable {
    final DvrLiveViewNewActivity.ElapsedTimer owner;

    DvrLiveViewUpdater(DvrLiveViewNewActivity.ElapsedTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.elapsedTimeView.setText(owner.elapsedText);
        // A limit of zero or less is reset to 180000 before the comparison.
        if (owner.activity.maxViewTime <= 0L) {
            owner.activity.maxViewTime = 180_000L;
        }
        if (owner.elapsedTime >= owner.activity.maxViewTime && owner.activity.viewTimeLimited) {
            owner.activity.onViewTimeLimit();
        }
    }
}
