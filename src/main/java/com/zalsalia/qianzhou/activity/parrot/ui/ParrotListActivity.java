/*
 * Shows paged voice records for the device pid passed in under "data". doBusiness fetches the
 * first page, scrolling to the end asks for the stored page again, and a swipe refresh clears the
 * list and starts over from page 1. Each result is appended, the page number is taken from the
 * response and the whole list is re-sorted newest first by its time string. Load more is switched
 * off once the number of rows reaches the sumpage value from the response.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.RecycleViewDivider;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.PrrotListContract;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.presenter.Activity.ParrotListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 鹦鹉数据列表界面
 */

public class ParrotListActivity extends BaseMvpActivity<ParrotListPresenter, PrrotListContract.View> implements PrrotListContract.View {

    private ArrayList<ParrotVoiceBean.ParrotReadData> list;
    private String pid;
    /**
     * Starts at 1 and is reset to 1 on refresh; each response overwrites it, and load more sends
     * it unchanged, so the response decides which page comes next.
     */
    int page = 1;
    private SwipeRefreshLayout swiperefreshlayout;


    @Override
    public ParrotListPresenter getPresenter() {
        return new ParrotListPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        // Device pid under the "data" key, the key ParrotActivity uses when starting screens.
        pid = getIntent().getStringExtra("data");
    }

    @Override
    public void initView(View view) {
        setTitleBoobarColorNewStayle();

        initViewRecyclerView();

    }

    @Override
    public void doBusiness(Context mContext) {
        presenter.onGetPrrotList(pid, page);
    }


    @Override
    public void setOnClickListener() {

    }

    private void initViewRecyclerView() {

        list = new ArrayList<>();

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(android.R.color.transparent)));

        baseQuickAdapter = new BaseQuickAdapter<ParrotVoiceBean.ParrotReadData, BaseViewHolder>(R.layout.item_prrot_data, list) {

            @Override
            protected void convert(BaseViewHolder helper, ParrotVoiceBean.ParrotReadData item) {
                helper.setText(R.id.tvId, "Id:" + Integer.toString(item.id));
                helper.setText(R.id.tvType, "Type:" + Integer.toString(item.type));
                helper.setText(R.id.tvOid, "Oid:" + Integer.toString(item.oid));
                helper.setText(R.id.tvTime, "时间:" + item.time);
                // An empty label leaves only the prefix.
                helper.setText(R.id.tvName, "标签名称:" + (!TextUtils.isEmpty(item.label_name) ? item.label_name : ""));
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.view_list_no_data, null);
        baseQuickAdapter.setEmptyView(mView);

        baseQuickAdapter.setEnableLoadMore(true);
        // Load more is tied to the RecyclerView and asks for the current page.
        baseQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.onGetPrrotList(pid, page);
            }
        }, recyclerView);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset and the list cleared and redrawn before page 1 is requested,
                // and load more is turned back on in case a full list had switched it off.
                page = 1;
                list.clear();
                baseQuickAdapter.notifyDataSetChanged();
                presenter.onGetPrrotList(pid, page);
                baseQuickAdapter.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onGetDataSuccessful(List<ParrotVoiceBean.ParrotReadData> list, int page, int sumpage) {

        // Rows are appended and then the whole list is sorted, so rows from different pages mix by
        // time.
        this.list.addAll(list);
        this.page = page;

        ListSort(this.list);
        baseQuickAdapter.notifyDataSetChanged();
        baseQuickAdapter.loadMoreComplete();
        swiperefreshlayout.setRefreshing(false);

        // With sumpage 20, load more stops once 20 rows are held, for example after two pages of
        // 10.
        if (this.list.size() >= sumpage) {
            baseQuickAdapter.setEnableLoadMore(false);
        }


    }

    @Override
    public void onGetDataFaile() {
        // A failure stops both spinners and keeps the list and page as they were.
        swiperefreshlayout.setRefreshing(false);
        baseQuickAdapter.loadMoreComplete();
    }


    /**
     * List排序
     *
     * @param arrayList
     */
    private static void ListSort(List<ParrotVoiceBean.ParrotReadData> arrayList) {
        Collections.sort(arrayList, new Comparator<ParrotVoiceBean.ParrotReadData>() {

            @Override
            public int compare(ParrotVoiceBean.ParrotReadData o1, ParrotVoiceBean.ParrotReadData o2) {

                // Time strings must match yyyy-MM-dd HH:mm:ss; the formatter is built anew for
                // each comparison.
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt1 = null;
                Date dt2 = null;
                try {
                    dt1 = ft.parse(o1.time);
                    dt2 = ft.parse(o2.time);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }

                if (dt1.getTime() == dt2.getTime()) {
                    return 0;
                }
                // An earlier first item returns 1, so the order is newest first: a 10:00 record
                // comes before a 09:00 one.
                if (dt1.getTime() < dt2.getTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_prrot_list;
    }
}
