package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

/**
 * General triggers
 *
 */
public interface SwipeTrigger {

    /**
     * When the view reset.
     */
    void onReset();

    /**
     * When the view starts and prepares swiping
     */
    void onPrepare();

    /**
     * When the view swiping
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /**
     * When the view swiping is released.
     */
    void onRelease();

    /**
     * When the view refresh and complete
     */
    void onComplete();
}
