/*
 * A seek bar that ignores every touch, so it serves as a display-only progress indicator whose
 * value changes only from code.
 */
package com.zalsalia.qianzhou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        // Passing the platform seekBarStyle attribute keeps the default seek bar look when built
        // from XML.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means no drag or tap ever moves the thumb or
        // reaches a change listener as a user change.
        return false;
    }
}
