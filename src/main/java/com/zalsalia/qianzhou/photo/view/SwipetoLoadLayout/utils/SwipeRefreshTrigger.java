package com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils;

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
