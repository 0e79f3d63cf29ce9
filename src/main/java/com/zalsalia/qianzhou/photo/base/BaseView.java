/*
 * Callbacks a view supplies to show and hide loading and to show toast text.
 */
package com.zalsalia.qianzhou.photo.base;

public interface BaseView {
    public void onShowLoading();

    public void onDismissLoading();
    public void onToastShow(String text);
}
