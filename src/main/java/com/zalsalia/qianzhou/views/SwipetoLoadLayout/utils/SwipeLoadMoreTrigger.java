package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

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
