package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

/**
 * Listener of refresh
 */
public interface OnRefreshListener {

    /**
     * Callback when pulling down
     */
    void onRefresh();
}
