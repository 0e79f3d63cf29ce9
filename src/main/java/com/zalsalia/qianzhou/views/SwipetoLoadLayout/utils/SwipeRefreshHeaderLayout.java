/*
 * A FrameLayout that accepts every refresh and swipe callback with empty bodies, so it shows only
 * its children and reacts to nothing. Subclasses supply behaviour by overriding these methods. The
 * constructors chain down to the three-argument form, passing null attributes and then a default
 * style of 0.
 */
package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Default header.
 */
public class SwipeRefreshHeaderLayout extends FrameLayout implements SwipeRefreshTrigger, SwipeTrigger {

    public SwipeRefreshHeaderLayout(Context context) {
        // Passes null attributes, which then go on with style 0.
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Left empty, so a refresh trigger does nothing visible unless a subclass overrides it.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onPrepare() {
    }

    /**
     * Ignores y and both flags; a subclass would use them to draw pull progress.
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }
}
