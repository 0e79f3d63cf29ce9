/*
 * Base screen that sets the subclass layout, stores itself in mContext and mActivity, then binds a
 * presenter before calling initView and initData, so both of them can use it. On destruction it
 * calls the presenter's onDestroy once, drops the reference and asks for garbage collection. A
 * null presenter skips all of that.
 */
package com.zalsalia.qianzhou.photo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity  implements View.OnClickListener {
    public Context mContext;
    public Activity mActivity;
    private BasePresenter presenter = null;
    /**
     * Permission result hooks that every subclass must supply; nothing in this class calls them.
     */
    protected abstract void onGetPermissionSuccess();
    protected abstract void onGetPermissionFail();

    protected abstract BasePresenter bindPresenter();

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(getLayoutResId());
        mContext = this;
        mActivity = this;
        presenter = bindPresenter();
        initView();
        initData();
    }


    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            System.gc();
        }
    }
}
