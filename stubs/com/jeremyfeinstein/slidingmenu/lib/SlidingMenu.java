// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not on
// Maven Central. Only the members the app calls: a left panel laid over the activity's content,
// shown and hidden by toggle(); no sliding, fading, shadow or touch handling, so their setters do
// nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    private View menu;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setFadeDegree(float degree) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    /** Inflates the panel, hidden at first; its width is the parent's minus the behind offset. */
    public void setMenu(int layoutId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setVisibility(View.GONE);
        addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        menu.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Lays this view over the activity's content, so that findViewById finds the menu's views. */
    public void attachToActivity(Activity activity, int slideStyle) {
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == View.VISIBLE;
    }
}
