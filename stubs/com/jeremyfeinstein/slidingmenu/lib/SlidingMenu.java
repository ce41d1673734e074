// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not on
// Maven Central. Only the members the app calls: a left panel laid over the activity's content,
// shown and hidden by toggle(); no sliding, fading or touch handling.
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
    private float fadeDegree;
    private int shadowWidth;
    private int shadowDrawable;
    private int mode;
    private int touchModeAbove;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Inflates the panel, hidden at first; its width is the parent's minus the behind offset. */
    public void setMenu(int layoutId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setVisibility(View.GONE);
        addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (menu != null) {
            int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
            menu.getLayoutParams().width = width;
        }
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
        if (menu != null) {
            menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }
}
