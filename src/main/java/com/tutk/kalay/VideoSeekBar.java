/*
 * A plain SeekBar subclass: the two-argument constructor lets layout XML inflate it, and the
 * one-argument constructor creates it in code.
 */
package com.tutk.kalay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The playback position bar of activity_playback.
 */
public class VideoSeekBar extends SeekBar {
    public VideoSeekBar(Context context) {
        super(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
