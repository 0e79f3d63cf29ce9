/*
 * Screen on the MVP base that supplies only the fm_shut_down layout and, through getPresenter, a
 * newly built ShutDownPresenter on each call. initParms, initView, setOnClickListener, doBusiness
 * and onHidden have empty bodies, and newInstance takes no arguments and sets none, so the
 * fragment keeps no state and wires no views of its own.
 */
package com.zalsalia.qianzhou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpFragment;
import com.zalsalia.qianzhou.contract.Fragment.ShutDownContract;
import com.zalsalia.qianzhou.presenter.Fragment.ShutDownPresenter;

/**
 * 掌控Fragment
 */

public class ShutDownFragment extends BaseMvpFragment<ShutDownPresenter, ShutDownContract.View> implements ShutDownContract.View {
    public static ShutDownFragment newInstance() {
        return new ShutDownFragment();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fm_shut_down;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onHidden(boolean hidden) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public ShutDownPresenter getPresenter() {
        return new ShutDownPresenter();
    }

}
