/*
 * Report screen on the MVP base. It supplies only the fm_report layout and, through getPresenter,
 * a newly built ReportPresenter on each call. initParms, initView, setOnClickListener, doBusiness
 * and onHidden have empty bodies, and newInstance takes no arguments and sets none, so the screen
 * holds no state of its own.
 */
package com.zalsalia.qianzhou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpFragment;
import com.zalsalia.qianzhou.contract.Fragment.ReportContract;
import com.zalsalia.qianzhou.presenter.Fragment.ReportPresenter;

/**
 * 报告Fragment
 */

public class ReportFragment extends BaseMvpFragment<ReportPresenter, ReportContract.View> implements ReportContract.View {
    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fm_report;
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
    public ReportPresenter getPresenter() {
        return new ReportPresenter();
    }

}
