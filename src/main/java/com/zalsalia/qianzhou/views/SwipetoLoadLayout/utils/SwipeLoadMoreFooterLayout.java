/*
 * A FrameLayout that accepts every load-more and swipe callback but does nothing with any of them,
 * so on its own it just holds child views. Behaviour must come from subclasses that override these
 * empty methods. The constructors chain down to the three-argument form: null attributes first,
 * then a default style of 0.
 */
package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Default footer.
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    public SwipeLoadMoreFooterLayout(Context context) {
        // Passes null attributes, which then go on with style 0.
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Left empty, so triggering load-more has no visible effect unless a subclass overrides it.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPrepare() {
    }

    /**
     * Ignores the swipe offset and flags; a subclass would read y here to follow the drag.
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
