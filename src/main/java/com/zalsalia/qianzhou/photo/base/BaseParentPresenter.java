/*
 * Contract for presenters: one onDestroy callback to release held work.
 */
package com.zalsalia.qianzhou.photo.base;

public interface BaseParentPresenter {

    public void onDestroy();
}
