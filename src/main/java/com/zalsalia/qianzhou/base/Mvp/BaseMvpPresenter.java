/*
 * Presenter base that holds its view both directly and through a weak reference, collects RxJava
 * disposables to clear on detach, and offers helpers that forward toasts, strings and loading
 * state to the view or its activity only while a view is attached. attachView must run before the
 * helpers do anything; detachView clears the weak reference and the pending subscriptions.
 */
package com.zalsalia.qianzhou.base.Mvp;

import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.NetWorkUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BaseMvpPresenter<V extends BaseMvpView> implements Presenter<V> {

    public Gson gson = new Gson();

    /**
     * Weak handle the helpers read; it is null before attachView and after detachView, which
     * leaves the public view field as it was.
     */
    Reference<V> mvpView;
    public V view;
    private CompositeDisposable compositeDisposable;

    /**
     * Starts a new container when none exists or the old one was disposed; null or already
     * disposed subscriptions are skipped.
     */
    public void addSubscription(Disposable subscription) {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        if (subscription != null && !subscription.isDisposed()) {
            compositeDisposable.add(subscription);
        }
    }

    private void unDisposable() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear disposes the held subscriptions but keeps the container open, so later
            // addSubscription calls reuse it.
            compositeDisposable.clear();
        }
    }


    @Override
    public void attachView(V mvpView) {
        view = mvpView;
        this.mvpView = new WeakReference<>(mvpView);
    }

    public void detachView() {
        if (mvpView != null) {
            mvpView.clear();
            mvpView = null;
        }
        unDisposable();
    }

    public boolean isAttachView() {
        return mvpView != null && mvpView.get() != null;
    }

    public V getMvpView() {
        try {
            // Reading a null mvpView before attach or after detach throws NullPointerException,
            // which is turned into a null result.
            return mvpView.get();
        } catch (NullPointerException e) {
            return null;
        }
    }

    public void checkViewAttach() {
        if (!isAttachView()) throw new MvpViewNotAttachedException();
    }

    /**
     * 返回Activity上下文
     */
    public BaseMvpActivity getActivity() {
        // Resolves the activity through the view, so a fragment view yields its host activity.
        if (mvpView != null) {
            return getMvpView().getSelfActivity();
        } else {
            return null;
        }
    }


    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("请求数据前请先调用 attachView(MvpView) 方法与View建立连接");
        }
    }

    /**
     * 显示Toast
     */
    public void onShowToast(String msg) {
        if (getActivity() != null) {
            getActivity().onToastShow(msg);
        }

    }

    public String getString(int id) {
        // Returns an empty string when no activity is reachable.
        if (getActivity() != null) return getActivity().getString(id);
        return "";
    }


    public void onDismissLoading() {
        if (getMvpView() != null) {
            getMvpView().onDismissLoading();
        }
    }

    public void onShowLoading(String msg) {
        if (getMvpView() != null) {
            getMvpView().onShowLoading(msg);
        }
    }

    /**
     * loading
     */
    public void onShowLoading() {
        if (getMvpView() != null) {
            getMvpView().onShowLoading(getString(R.string.loading));
        }
    }

    //是否有网络 并显示等待loading
    public boolean onHasNetworkShowLoadin() {
        boolean hasNetWork = false;
        try {
            hasNetWork = NetWorkUtiles.isNetworkAvailable(getActivity());
            if (hasNetWork) {
                onShowLoading();
            } else {
                ToastUtil.error(R.string.network_unavailable);
            }
        } catch (Exception e) {
            ToastUtil.error(R.string.network_instability);
        }
        return hasNetWork;
    }

}
