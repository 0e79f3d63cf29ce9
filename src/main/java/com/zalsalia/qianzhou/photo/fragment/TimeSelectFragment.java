/*
 * Fragment whose cached instance from getInstantiate reports layout id 0 and has no presenter,
 * with every view, data, click and visibility hook left empty.
 */
package com.zalsalia.qianzhou.photo.fragment;

import android.view.View;

import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;

public class TimeSelectFragment extends BaseFragment {
    private static TimeSelectFragment fragment;

    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static TimeSelectFragment getInstantiate() {
        if (fragment == null) {
            fragment = new TimeSelectFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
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
    public void onClick(View view) {

    }

    @Override
    public void onHidden(boolean hidden) {

    }
}
