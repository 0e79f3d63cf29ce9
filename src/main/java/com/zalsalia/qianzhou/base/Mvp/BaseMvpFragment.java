/*
 * Fragment counterpart of the MVP activity base: it creates and attaches its presenter when its
 * view is created, routes loading requests to the host activity, and detaches the presenter on
 * destroy. The host must be a BaseMvpActivity for the loading and activity lookups to work.
 */
package com.zalsalia.qianzhou.base.Mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.fragment.BaseFragment;
import com.zalsalia.qianzhou.utils.ToastUtil;

public abstract class BaseMvpFragment<P extends Presenter<V>, V extends BaseMvpView>
        extends BaseFragment implements BaseMvpView {
    protected P presenter;

    private BaseMvpActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView, so when the fragment's view is recreated getPresenter is
        // called again and the result is re-attached.
        presenter = getPresenter();
        presenter.attachView((V) this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract P getPresenter();

    @Override
    public BaseMvpActivity getSelfActivity() {
        // The host is cached on first use; if getActivity returns null because the fragment is not
        // attached, the field stays null and the lookup repeats next time. A host of another type
        // throws ClassCastException here.
        if (activity == null) {
            activity = (BaseMvpActivity) getActivity();
        }
        return activity;
    }

    @Override
    public void onDismissLoading() {
        // Both loading calls go through the host activity's dialogs, so fragments share the host's
        // single loading dialog.
        getSelfActivity().closeLoadDialog();
    }

    @Override
    public void onShowLoading(String msg) {
        getSelfActivity().showLoadingProgress(msg, true, null);
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        MyObservable.getInstance().unRegister(this);
        super.onDestroy();
    }

}
