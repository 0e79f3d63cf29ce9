package com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils;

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
