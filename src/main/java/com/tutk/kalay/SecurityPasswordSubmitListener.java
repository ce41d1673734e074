/*
 * Performs the submit step by working directly on SecurityPasswordActivity's package-visible
 * fields and methods.
 */
package com.tutk.kalay;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 提交密码按钮点击监听器：隐藏软键盘，显示进度，开始20秒超时计时并提交。
 */
class SecurityPasswordSubmitListener implements View.OnClickListener {
    final SecurityPasswordActivity activity;

    SecurityPasswordSubmitListener(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View caller) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each of the three inputs is passed by its own window token, so the keyboard closes
        // whichever field had the focus.
        imm.hideSoftInputFromWindow(activity.oldPasswordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(activity.newPasswordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(activity.confirmPasswordInput.getWindowToken(), 0);
        activity.loadingView.setVisibility(View.VISIBLE);
        // Removing any pending timeout first leaves only one 20-second timer after repeated taps.
        activity.cancelTimeout();
        activity.handler.postDelayed(activity.timeoutRunnable, 20_000L);
        activity.waitingForResult = true;
        activity.submitPassword();
    }
}
