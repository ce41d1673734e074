package com.tutk.kalay;

/**
 * Holds the answer type of the add flow's confirm dialogs.
 */
public class DialogHelper {

    public interface ConfirmListener {
        void onConfirmed();
    }
}
