/*
 * Shows a paged list of credit records for a date range, with the total points and the month's
 * points above it. initView wires a RecyclerView to PullRefreshLoadMoreHelper. The helper's
 * refresh and load-more callbacks, initData, onHidden and the date picker all call
 * presenter.requestCreditsMsgData with the shared types, from_date, to_date and curPage fields.
 * The presenter answers through onGetDataMsgSuccess or one of three failure callbacks, and each of
 * these passes the outcome to the helper. initView must run before initData, because initData uses
 * the views and the presenter that initView creates.
 */
package com.zalsalia.qianzhou.fragment.growth;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.KaKaCarCreditsMsgAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.KaKaCarBean;
import com.zalsalia.qianzhou.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.popu.NotOpenPopu;
import com.zalsalia.qianzhou.popu.SelectTimePopu;
import com.zalsalia.qianzhou.presenter.KaKaCarCreditsPresenter;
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

public class KaKaCarCreditsMsgFragment extends BaseFragment implements KaKaCarCreditsContract.IKaKaCarCreditsView {


    private static KaKaCarCreditsMsgFragment fragment;

    /**
     * Lazily creates one shared instance and returns that same instance until it is destroyed, as
     * the static field keeps it referenced.
     */
    public static KaKaCarCreditsMsgFragment getInstantiate() {
        if (fragment == null) {
            fragment = new KaKaCarCreditsMsgFragment();
        }
        return fragment;
    }

    /**
     * Returns the presenter field, which stays null until initView assigns it.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    KaKaCarCreditsMsgAdapter msgAdapter;

    LinearLayout select_time_layout;
    ImageButton kaka_msg_back;
    TextView tv_sum_points;
    TextView tv_points_values;
    TextView kaka_select_time;
    RecyclerView recyclerView;

    TextView select_start_time_text;
    TextView select_end_time_text;

    /**
     * Both stay null until initTime fills them from the current month. After that they hold either
     * that month's bounds or the range last picked in the date popup.
     */
    String from_date = null;
    String to_date = null;

    KaKaCarCreditsPresenter presenter;
    SelectTimePopu selectTimePopu;
    List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild> kList = new ArrayList<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild>();


    /**
     * Paging state: sumCount is the server's total record count and sumPages is derived from it on
     * page 1. curPage is the page being requested, and PAGE_SIZE is the number of rows asked for
     * per request.
     */
    int sumCount = 0;
    int PAGE_SIZE = 5;
    int curPage = 1;
    int sumPages = 0;
    /**
     * Filter passed with every request; it is null unless setType ran before the first request.
     */
    String types;

    PullRefreshLoadMoreHelper mPulleHelper;

    @Override
    public void initView(View view) {
        StatusBarUtil.setStatusBarColor(getBaseActivity(), R.color.black);
        presenter = new KaKaCarCreditsPresenter(this, mContext);
        select_time_layout = view.findViewById(R.id.select_time_layout);
        kaka_msg_back = view.findViewById(R.id.kaka_msg_back);
        kaka_select_time = view.findViewById(R.id.kaka_select_time);
        tv_sum_points = view.findViewById(R.id.tv_sum_points);
        tv_points_values = view.findViewById(R.id.tv_points_values);
        select_start_time_text = view.findViewById(R.id.select_start_time_text);
        select_end_time_text = view.findViewById(R.id.select_end_time_text);
        recyclerView = view.findViewById(R.id.swipe_target);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        msgAdapter = new KaKaCarCreditsMsgAdapter(mContext, kList);
        recyclerView.setAdapter(msgAdapter);
        // kList is still empty here, so the list starts blank until the first response arrives.
        msgAdapter.notifyDataSetChanged();
        kaka_msg_back.setOnClickListener(this);
        select_time_layout.setOnClickListener(this);

        mPulleHelper = new PullRefreshLoadMoreHelper().setListView(recyclerView).setIAdapter(msgAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true).setLoadMoreEnable(true)
                .setRecyclerView2BottomAutoLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh drops all paging state so the reply is treated as page 1, which
                        // clears the old rows and recomputes the page count.
                        if (mPulleHelper != null) mPulleHelper.reset();
                        curPage = 1;
                        sumCount = 0;
                        sumPages = 0;
                        presenter.requestCreditsMsgData(types, from_date, to_date, curPage, PAGE_SIZE);
                    }
                }).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The page number comes from the helper rather than from curPage, so the
                        // helper tracks paging after page 1; onGetDataMsgSuccess seeds it with
                        // setCurPage on the first page.
                        curPage = mPulleHelper.getCurPage();
                        presenter.requestCreditsMsgData(types, from_date, to_date, curPage, PAGE_SIZE);
                    }
                }).setEmptyView(view.findViewById(R.id.no_pic_layout)).end();

        // Runs after the helper is built so the range is set before initData issues the first
        // request.
        initTime();
    }

    /**
     * Builds the current month's range by string concatenation, with the month not zero-padded.
     * For example, month 3 with 31 days gives from_date ending "-3-01" and to_date ending "-3-31".
     */
    public void initTime() {
        int year = TimeFormatUtils.getYear();
        int month = TimeFormatUtils.getMonth();
        int dayofmonth = TimeFormatUtils.getMonthOfDay(year, month);
        from_date = year + "-" + month + "-01";
        to_date = year + "-" + month + "-" + dayofmonth;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_kaka_car_credits_msg;
    }

    /**
     * Must be called before the first request for the filter to apply, because every request reads
     * this field.
     */
    public void setType(String types) {
        this.types = types;
    }


    @Override
    public void initData() {
        // The single month label is shown and the start/end labels hidden, matching the month
        // range that initTime set.
        kaka_select_time.setVisibility(View.VISIBLE);
        select_start_time_text.setVisibility(View.GONE);
        select_end_time_text.setVisibility(View.GONE);
        presenter.requestCreditsMsgData(types, from_date, to_date, curPage, PAGE_SIZE);
    }

    @Override
    public void onHidden(boolean hidden) {
        // On becoming visible again, the range reverts to the current month and the labels to the
        // month view. The request restarts from page 1.
        if (!hidden) {
            kList.clear();
            if (mPulleHelper != null) mPulleHelper.reset();
            curPage = 1;
            sumCount = 0;
            sumPages = 0;
            initTime();
            kaka_select_time.setVisibility(View.VISIBLE);
            select_start_time_text.setVisibility(View.GONE);
            select_end_time_text.setVisibility(View.GONE);
            presenter.requestCreditsMsgData(types, from_date, to_date, curPage, PAGE_SIZE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by PhotoCommon.isFastClick are dropped, so a quick double tap cannot post
        // the event twice or open two pickers.
        if (PhotoCommon.isFastClick()) return;
        switch (v.getId()) {
            case R.id.kaka_msg_back:
                // Going back only posts this recode on the default EventBus; this fragment does no
                // navigation itself.
                MessageEvent event = new MessageEvent();
                event.setRecode("KAKA_CAR_CREDITS_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.select_time_layout:
                createSelectTimePopu();
                break;
        }
    }

    @Override
    public void resultNetWork(int strId) {
        // The network, fail and error callbacks behave the same: they show the message and tell
        // the helper the request failed.
        ToastUtils.warning(mRes.getString(strId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultFail(int strId) {
        ToastUtils.warning(mRes.getString(strId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultError(int strId) {
        ToastUtils.warning(mRes.getString(strId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void onGetDataSuccess(KaKaCarBean bean) {

    }

    @Override
    public void onGetDataMsgSuccess(KaKaCarCreditsMsgBean bean) {
        // The points labels update from every response, including load-more pages and responses
        // with no data list.
        tv_sum_points.setText(String.valueOf(bean.getTotal_points()));
        tv_points_values.setText(String.valueOf(bean.getMonth_points()));
        if (bean.getData() != null) {
            // An empty page still shows NotOpenPopu with the range text, then goes on to clear and
            // report success with no rows.
            if (bean.getData().size() == 0) {
                new NotOpenPopu(mContext, from_date + mRes.getString(R.string.to) + to_date);
            }
            if (curPage == 1) msgAdapter.getAdapterDates().clear();
            if (curPage == 1) {
                // Page count is rounded up. For example, a count of 12 with PAGE_SIZE 5 gives 12 /
                // 5 = 2 with remainder 2, so there are 3 pages; a count of 10 gives exactly 2
                // pages, and a count of 0 gives 0.
                sumCount = bean.getCount();
                if (sumCount % PAGE_SIZE == 0) {
                    sumPages = sumCount / PAGE_SIZE;
                } else {
                    sumPages = (sumCount / PAGE_SIZE) + 1;
                }
                mPulleHelper.setTotalPage(sumPages);
                mPulleHelper.setCurPage(curPage);
            }
            // Only this response's rows are handed to the helper, which receives one page per
            // call.
            kList = new ArrayList<>();
            kList.clear();
            kList.addAll(bean.getData());
            mPulleHelper.refreshOrLoadMoreSuccess(kList);
        } else {
            // A response without a data list counts as a failure for the helper, even though the
            // points labels above were already set.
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
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

    public void createSelectTimePopu() {
        this.selectTimePopu = new SelectTimePopu(mContext, new SelectTimePopu.ISelectTime() {
            @Override
            public void getSelectTime(String mStartTime, String mEndTime) {
                kaka_select_time.setVisibility(View.GONE);
                select_start_time_text.setVisibility(View.VISIBLE);
                select_start_time_text.setText(mStartTime);
                select_end_time_text.setVisibility(View.VISIBLE);
                select_end_time_text.setText(mEndTime);
                from_date = mStartTime;
                to_date = mEndTime;
                // The request restarts from page 1.
                if (mPulleHelper != null) mPulleHelper.reset();
                curPage = 1;
                sumCount = 0;
                sumPages = 0;
                presenter.requestCreditsMsgData(types, from_date, to_date, curPage, PAGE_SIZE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The picker is dismissed before the view is torn down, so it is not left open over a
        // destroyed layout.
        if (selectTimePopu != null) {
            selectTimePopu.onDismiss();
            selectTimePopu = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The screen is gone, so the next one builds its own instance instead of holding this one.
        fragment = null;
    }


}
