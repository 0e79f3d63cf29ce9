package com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils;

/**
 * Trigger more loading.
 *
 */
public interface SwipeLoadMoreTrigger {

    /**
     * Trigger more loading.
     */
    void onLoadMore();

}
