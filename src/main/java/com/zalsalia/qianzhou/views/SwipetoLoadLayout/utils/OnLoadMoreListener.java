package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

/**
 * Listener of more loading
 *
 */
public interface OnLoadMoreListener {

    /**
     * Callback when pulling up
     */
    void onLoadMore();
}
