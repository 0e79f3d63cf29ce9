/*
 * Screen on the MVP base that supplies only the fm_study_info layout and, through getPresenter, a
 * newly built StudyInfoPresenter on each call. initParms, initView, setOnClickListener, doBusiness
 * and onHidden have empty bodies, and newInstance takes no arguments and sets none, so the
 * fragment keeps no state and wires no views or listeners of its own.
 */
package com.zalsalia.qianzhou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpFragment;
import com.zalsalia.qianzhou.contract.Fragment.StudyInfoContract;
import com.zalsalia.qianzhou.presenter.Fragment.StudyInfoPresenter;

/**
 * 个人信息Fragment
 */

public class StudyInfoFragment extends BaseMvpFragment<StudyInfoPresenter, StudyInfoContract.View> implements StudyInfoContract.View {
    public static StudyInfoFragment newInstance() {
        return new StudyInfoFragment();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fm_study_info;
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
    public StudyInfoPresenter getPresenter() {
        return new StudyInfoPresenter();
    }

}
