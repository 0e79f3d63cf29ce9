/*
 * Home page screen on the MVP base: it inflates fm_home_page, builds a one-column RecyclerView
 * whose adapter shows an image placeholder while the list is empty, and handles clicks on
 * lineHaveClass through its own onClick. getPresenter returns a new FmHomePagePresenter on each
 * call.
 */
package com.zalsalia.qianzhou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpFragment;
import com.zalsalia.qianzhou.contract.Fragment.HomePageContract;
import com.zalsalia.qianzhou.presenter.Fragment.FmHomePagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomePageFM extends BaseMvpFragment<FmHomePagePresenter, HomePageContract.View> implements HomePageContract.View, View.OnClickListener {
    private BaseQuickAdapter<Object, BaseViewHolder> baseQuickAdapter;
    /**
     * Starts empty, which is what makes the adapter show the empty view set in initRecyclerView.
     */
    private List<Object> list = new ArrayList<>();

    public static HomePageFM newInstance() {
        return new HomePageFM();
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {
        return R.layout.fm_home_page;
    }

    @Override
    public void initView(View view) {
        // initRecyclerView must run first because it assigns recyclerView; both lookups read
        // mView, so this depends on mView already being inflated.
        initRecyclerView();
        mView.findViewById(R.id.lineHaveClass).setOnClickListener(this);

    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid behave as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 0, getResources().getColor(android.R.color.transparent)));
        baseQuickAdapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.item_voice, list) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {

            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        // The empty-state view is inflated with no parent and its image swapped to home_start
        // before it is handed to the adapter, which shows it while the list has no items.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        ImageView iv_center_img = (ImageView) view.findViewById(R.id.imageView);
        iv_center_img.setImageResource(R.drawable.home_start);
        baseQuickAdapter.setEmptyView(view);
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
    public FmHomePagePresenter getPresenter() {
        return new FmHomePagePresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineHaveClass:
                break;
        }
    }
}
