package com.zalsalia.qianzhou.base.Mvp;

/**
 * Lifecycle contract for presenters: bind a view with attachView and release it with detachView.
 */
public interface Presenter<V extends BaseMvpView> {

    void attachView(V mvpView);

    void detachView();
}
