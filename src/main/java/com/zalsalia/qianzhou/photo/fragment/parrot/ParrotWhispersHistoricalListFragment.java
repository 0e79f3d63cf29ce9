/*
 * Holds a device pid, set through setPid, in a single shared instance; its layout id is 0, and its
 * view, data, visibility and click callbacks do nothing.
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

import android.view.View;

import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;

public class ParrotWhispersHistoricalListFragment extends BaseFragment {
    private static ParrotWhispersHistoricalListFragment fragment;
    /**
     * Lazily creates one instance in a static field and returns it to every caller.
     */
    public static ParrotWhispersHistoricalListFragment getInstantiate(){
        if(fragment == null){
            fragment = new ParrotWhispersHistoricalListFragment();
        }
        return fragment;
    }
    String pid;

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
    public void onHidden(boolean hidden) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    public void setPid(String pid){
        this.pid = pid;
    }

}
