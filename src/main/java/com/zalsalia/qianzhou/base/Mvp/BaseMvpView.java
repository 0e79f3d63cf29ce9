package com.zalsalia.qianzhou.base.Mvp;

/**
 * Callbacks a presenter uses to reach its screen: the owning activity, showing and dismissing
 * loading, and toasts.
 */
public interface BaseMvpView {

    <T extends BaseMvpActivity> T getSelfActivity();

    void onDismissLoading();

    void onShowLoading(String msg);

    /**
     * 显示Toast
     */
    void onToastShow(String msg);
}
