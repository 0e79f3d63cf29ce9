/*
 * Keeps the pid it is given and hands out one shared static instance; its layout id is 0,
 * bindPresenter returns null and its view, data, click and visibility hooks do nothing.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.view.View;

import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;

/**
 * 悄悄话历史消息列表
 */
public class ParrotWhispersHistoricalListFragment extends BaseFragment {

    private static ParrotWhispersHistoricalListFragment fragment = null;
    String pid;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ParrotWhispersHistoricalListFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotWhispersHistoricalListFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHidden(boolean hidden) {

    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
