/*
 * Shows a paged list of game records for a date range, together with the total and monthly points.
 * initView creates the ChinesePokerPresenter and wires a PullRefreshLoadMoreHelper around the
 * RecyclerView. initData, onHidden, pull-to-refresh, load-more and the date-range popup all call
 * presenter.requestChinesePokerData with from_date, to_date, curPage and PAGE_SIZE. The presenter
 * answers through the IChinesePokerView callbacks: resultSuccess fills the header, works out the
 * page count when curPage is 1 and hands the page to the helper, while the three failure callbacks
 * show a toast and end the helper's loading state. curPage, from_date and to_date are shared by
 * all these paths, so a new range or a refresh sets curPage back to 1 before requesting.
 */
package com.zalsalia.qianzhou.fragment.growth;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.ChinesePokerAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.contract.ChinesePokerContract;
import com.zalsalia.qianzhou.popu.NotOpenPopu;
import com.zalsalia.qianzhou.popu.SelectTimePopu;
import com.zalsalia.qianzhou.presenter.ChinesePokerPresenter;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：游戏记录
 */

public class ChinesePokerFragment extends BaseFragment implements ChinesePokerContract.IChinesePokerView {

    /**
     * One instance is held statically: getInstantiate creates it on the first call and returns
     * that same object on every later call.
     */
    private static ChinesePokerFragment fragment = null;
    ImageButton cp_msg_back;
    LinearLayout cp_select_time_layout;
    TextView cp_select_time, tv_cp_sum_points, tv_cp_points_values;
    TextView cp_select_start_time_text, cp_select_end_time_text;
    SelectTimePopu selectTimePopu;
    String from_date = null, to_date = null;
    RecyclerView recyclerView;
    /**
     * sumCount is the record count from the response, sumPages the page count derived from it in
     * resultSuccess, and curPage the page being requested; each request asks for PAGE_SIZE
     * records.
     */
    int sumCount = 0, PAGE_SIZE = 5, curPage = 1, sumPages = 0;
    //上拉加载自定义下拉刷新的头
    PullRefreshLoadMoreHelper mPulleHelper;
    ChinesePokerAdapter mAdapter;
    /**
     * Holds the records of one page; resultSuccess replaces it with a new list for every response
     * before passing it to the helper.
     */
    List<ChinesePokerBean.ChinesePokerList> cList = new ArrayList<>();
    private ChinesePokerPresenter presenter;

    public static ChinesePokerFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ChinesePokerFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_chinese_poker_msg;
    }

    @Override
    public void initView(View view) {
        StatusBarUtil.setStatusBarColor(getBaseActivity(), R.color.black);
        // The presenter is created here, so every request path below depends on initView having
        // run first.
        presenter = new ChinesePokerPresenter(this, mContext);
        //判断手机状态变通栏颜色改变
        cp_select_time_layout = (LinearLayout) view.findViewById(R.id.cp_select_time_layout);
        cp_msg_back = (ImageButton) view.findViewById(R.id.cp_msg_back);
        cp_select_time = (TextView) view.findViewById(R.id.cp_select_time);
        tv_cp_sum_points = (TextView) view.findViewById(R.id.tv_cp_sum_points);
        tv_cp_points_values = (TextView) view.findViewById(R.id.tv_cp_points_values);
        cp_select_start_time_text = (TextView) view.findViewById(R.id.cp_select_start_time_text);
        cp_select_end_time_text = (TextView) view.findViewById(R.id.cp_select_end_time_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);

        cp_msg_back.setOnClickListener(this);
        cp_select_time_layout.setOnClickListener(this);
        //RecycrlerView设置
        // 设置RecycleView样式
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // 设置适配器
        mAdapter = new ChinesePokerAdapter(mContext, cList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        //****************************上拉加载自定义下拉刷新的头*****************
        mPulleHelper = new PullRefreshLoadMoreHelper()
                .setListView(recyclerView)
                .setIAdapter(mAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true)
                .setLoadMoreEnable(true)
                .setRecyclerView2BottomAutoLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh restarts paging: the helper state is reset and the counters
                        // are zeroed, so resultSuccess treats the answer as page 1 and recomputes
                        // the totals.
                        if (mPulleHelper != null) {
                            mPulleHelper.reset();
                        }
                        curPage = 1;
                        sumCount = 0;
                        sumPages = 0;
                        presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        //如果外部需要翻页的话，需要修改此值，控制Helper接下来的刷新网络数据
                        curPage = mPulleHelper.getCurPage();
                        // The page to load is taken from the helper rather than incremented here.
                        // The date range stays the one used for the first page.
                        presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
                    }
                })
                .setEmptyView(view.findViewById(R.id.no_pic_layout))
                .end();
    }

    /**
     * Builds a range covering the current month from the TimeFormatUtils values; for month 3 with
     * 31 days the strings end in "-3-01" and "-3-31", and the month is not zero-padded.
     */
    public void initTime() {
        int year = TimeFormatUtils.getYear();
        int month = TimeFormatUtils.getMonth();
        int dayOfDay = TimeFormatUtils.getMonthOfDay(year, month);
        from_date = year + "-" + month + "-01";
        to_date = year + "-" + month + "-" + dayOfDay;
    }

    @Override
    public void initData() {
        // On the first load curPage is still 1, so the response clears the adapter and sets the
        // page totals.
        initTime();
        cp_select_time.setVisibility(View.VISIBLE);
        cp_select_start_time_text.setVisibility(View.GONE);
        cp_select_end_time_text.setVisibility(View.GONE);
        // 请求网络数据
        presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            // curPage is reset here, so the page totals are recomputed in resultSuccess.
            curPage = 1;
            // Coming back into view drops any picked range and the previous records, then reloads
            // the current month.
            cList.clear();
            initTime();
            cp_select_time.setVisibility(View.VISIBLE);
            cp_select_start_time_text.setVisibility(View.GONE);
            cp_select_end_time_text.setVisibility(View.GONE);
            presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored, so one tap posts one event or opens one popup.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.cp_msg_back:
                // Back posts GROWTH_RECORD_MAIN_SHOW on the default EventBus in every case; unlike
                // the parrot screen there is no type switch.
                MessageEvent event = new MessageEvent();
                event.setRecode("GROWTH_RECORD_MAIN_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.cp_select_time_layout:
                createSelectTimePopu();
                break;
        }
    }

    public void createSelectTimePopu() {
        selectTimePopu = new SelectTimePopu(mContext, new SelectTimePopu.ISelectTime() {
            @Override
            public void getSelectTime(String from_date, String to_date) {
                cp_select_time.setVisibility(View.GONE);
                cp_select_start_time_text.setVisibility(View.VISIBLE);
                cp_select_start_time_text.setText(from_date);
                cp_select_end_time_text.setVisibility(View.VISIBLE);
                cp_select_end_time_text.setText(to_date);
                ChinesePokerFragment.this.from_date = from_date;
                ChinesePokerFragment.this.to_date = to_date;
                curPage = 1;
                presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
            }
        });
    }

    // 下面是mvp实现
    @Override
    public void resultNetWork(int stringResId) {
        // Network, failure and error results are all handled the same way: the string resource is
        // shown as a warning toast and the helper's refresh or load-more state is ended. The null
        // check skips the helper when it has not been built.
        ToastUtils.warning(mRes.getString(stringResId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultFail(int stringResId) {
        ToastUtils.warning(mRes.getString(stringResId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultError(int stringResId) {
        ToastUtils.warning(mRes.getString(stringResId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultSuccess(ChinesePokerBean bean) {
        // 设置头布局数据
        tv_cp_sum_points.setText(String.valueOf(bean.getTotal_points()));
        // The header texts are set from every successful response, even when the record list is
        // null.
        tv_cp_points_values.setText(String.valueOf(bean.getMonth_points()));
        if (bean.getList() != null) {
            // An empty page opens NotOpenPopu with a text made from from_date, the R.string.to
            // text and to_date joined together.
            if (bean.getList().size() == 0) {
                new NotOpenPopu(mContext, from_date + mRes.getString(R.string.to) + to_date);
            }
            // Only page 1 clears the adapter data and recomputes the totals; later pages leave
            // both as they are.
            if (curPage == 1) {
                mAdapter.getAdapterDates().clear();
                sumCount = bean.getCount();
                // Rounds the page count up: 12 records with PAGE_SIZE 5 give 12/5+1 = 3 pages, 10
                // records give exactly 2, and 0 records give 0.
                if (sumCount % PAGE_SIZE == 0) {
                    sumPages = sumCount / PAGE_SIZE;
                } else {
                    sumPages = sumCount / PAGE_SIZE + 1;
                }
                mPulleHelper.setTotalPage(sumPages);
                mPulleHelper.setCurPage(curPage);
            }
            // A fresh list is built for each response, so only this page's records are passed to
            // the helper.
            cList = new ArrayList<>();
            cList.clear();
            cList.addAll(bean.getList());
            mPulleHelper.refreshOrLoadMoreSuccess(cList);
        } else {
            // A missing list is handled as a failed refresh or load-more.
            mPulleHelper.refreshOrLoadMoreFail();
        }
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroyView() {
        // The popup is dismissed and its reference released before the view is destroyed, so it
        // does not outlive the fragment's views.
        if (selectTimePopu != null) {
            selectTimePopu.onDismiss();
            selectTimePopu = null;
        }
        super.onDestroyView();
    }

}
