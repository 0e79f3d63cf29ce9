package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

/**
 * Trigger refresh
 *
 */
public interface SwipeRefreshTrigger {

    /**
     * Trigger refresh
     */
    void onRefresh();

}
