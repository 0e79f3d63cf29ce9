/*
 * Single callback with no arguments, for a long press on a list.
 */
package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

/**
 * Listener of a long press on the list (PullRefreshLoadMoreHelper calls it for moves that start
 * more than 600 ms after the press).
 */
public interface OnLongListener {

    void onLong();
}
