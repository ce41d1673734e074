package com.tutk.kalay;

/**
 * The device list as owner of a retry dialog (DialogRetryClickListener). Nothing builds one.
 */
class MultiViewDialogOwner {
    final NewMultiViewActivity activity;

    MultiViewDialogOwner(NewMultiViewActivity activity) {
        this.activity = activity;
    }
}
