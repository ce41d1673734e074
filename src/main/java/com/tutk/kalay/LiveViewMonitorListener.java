/*
 * Receives callbacks from the live view's video monitor. A tap in landscape toggles the top and
 * bottom bars with slide animations, a scale level of exactly 1.0 resets the zoom state, and
 * readiness updates the codec label and the activity's monitor state. barsVisible on the activity
 * records which way the next tap goes.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.camera.InterfaceCtrl;

class LiveViewMonitorListener extends InterfaceCtrl.SimpleMonitorListener {
    final LiveViewNewActivity activity;

    LiveViewMonitorListener(LiveViewNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick() {
        Log.d("tutk_toco", "mMonitorListener  OnClick  --- mIsInLandscape:" + this.activity.isInLandscape);
        // Taps in portrait do nothing here.
        if (this.activity.isInLandscape) {
            // The flag is flipped first, so the next tap shows the bars again; a null bar is
            // skipped, but the flag still changes.
            if (this.activity.barsVisible) {
                this.activity.barsVisible = false;
                if (this.activity.bottomBar != null) {
                    this.activity.bottomBar.startAnimation(
                            AnimationUtils.loadAnimation(this.activity, R.anim.bottombar_slide_hide));
                    // The bottom bar uses INVISIBLE and keeps its space. The top bar below uses
                    // GONE and gives its space up.
                    this.activity.bottomBar.setVisibility(View.INVISIBLE);
                }
                if (this.activity.topBar != null) {
                    this.activity.topBar.startAnimation(
                            AnimationUtils.loadAnimation(this.activity, R.anim.topbar_slide_hide));
                    this.activity.topBar.setVisibility(View.GONE);
                }
            } else {
                this.activity.barsVisible = true;
                if (this.activity.bottomBar != null) {
                    this.activity.bottomBar.startAnimation(
                            AnimationUtils.loadAnimation(this.activity, R.anim.bottombar_slide_show));
                    this.activity.bottomBar.setVisibility(View.VISIBLE);
                }
                if (this.activity.topBar != null) {
                    this.activity.topBar.startAnimation(
                            AnimationUtils.loadAnimation(this.activity, R.anim.topbar_slide_show));
                    this.activity.topBar.setVisibility(View.VISIBLE);
                }
            }
            // Whether showing or hiding, a landscape tap resets the quality switch button's
            // background and marks the quality menu closed.
            this.activity.qualitySwitchButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
            this.activity.qualityMenuShown = false;
        }
    }

    @Override
    public void returnScaleLevel(float scaleLevel) {
        Logger.log("LiveViewNewActivity", "==== initAudioFormat ==== scaleLevel = " + scaleLevel);
        // Only an exact 1.0 triggers the reset; a level such as 1.5 or 0.99 leaves the state
        // alone.
        if (scaleLevel == 1.0f) {
            this.activity.onScaleReset();
        }
    }

    @Override
    public void monitorIsReady(int scaleLevel, boolean software) {
        // Only the label update goes through runOnUiThread; onMonitorReady and updateMonitorState
        // run on whatever thread delivers this callback.
        this.activity.runOnUiThread(new CodecTypeTextRunnable(this, software));
        this.activity.onMonitorReady();
        this.activity.updateMonitorState();
    }
}
