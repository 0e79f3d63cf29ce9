package com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils;

/**
 * Listener of refresh
 */
public interface OnRefreshListener {

    /**
     * Callback when pulling down
     */
    void onRefresh();
}
