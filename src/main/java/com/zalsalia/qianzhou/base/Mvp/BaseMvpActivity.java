/*
 * Activity base for MVP screens: it creates its presenter and attaches itself as the view before
 * the base onCreate runs, forwards loading and toast requests to the dialog helpers it inherits,
 * and on destroy detaches the presenter and drops its MyObservable and EventBus registrations.
 */
package com.zalsalia.qianzhou.base.Mvp;

import android.os.Bundle;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMvpActivity<P extends Presenter<V>, V extends BaseMvpView>
        extends BaseActivity implements BaseMvpView {
    public P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attaching before super.onCreate matters because BaseActivity's onCreate calls initView
        // and doBusiness, so the presenter is already bound when they run.
        presenter = getPresenter();
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    public abstract P getPresenter();

    @Override
    public BaseMvpActivity getSelfActivity() {
        return this;
    }

    @Override
    public void onDismissLoading() {
        closeLoadDialog();
    }

    @Override
    public void onShowLoading(String msg) {
        // Uses the first loading dialog, which closes itself after 30 seconds.
        showLoadingProgress(msg, true, null);
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onDestroy() {
        // Detaching first lets the presenter drop its view reference and clear pending
        // subscriptions before the activity is torn down.
        if (presenter != null) {
            presenter.detachView();
        }
        MyObservable.getInstance().unRegister(this);

        // Checks registration first, so activities that never subscribed to EventBus are left
        // alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


}
