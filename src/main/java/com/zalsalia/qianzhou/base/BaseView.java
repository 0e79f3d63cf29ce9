/*
 * Callbacks a view implements so presenters can toggle loading and show messages.
 */
package com.zalsalia.qianzhou.base;

public interface BaseView {
    void onShowLoading();

    void onToastShow(String msg);

    void onDismissLoading();
}
