/*
 * Lists paged points records for a date range, fetched by ChinesePokerPresenter, whose callbacks
 * arrive in the result methods below. initView creates the presenter and wires the RecyclerView,
 * adapter and PullRefreshLoadMoreHelper: pull to refresh restarts at page 1, while load more takes
 * its page number from the helper. initData requests the current month, and every reshow resets to
 * page 1 and does the same. Picking a range in the popup only changes from_date, to_date and the
 * labels, so the next refresh or load more uses it. resultSuccess fills the totals and, for page
 * 1, works out the page count the helper pages against.
 */
package com.zalsalia.qianzhou.photo.fragment.growth;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.ChinesePokerAdapter;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.photo.contract.ChinesePokerContract;
import com.zalsalia.qianzhou.photo.popu.NotOpenPopu;
import com.zalsalia.qianzhou.photo.popu.SelectTimePopu;
import com.zalsalia.qianzhou.photo.presenter.ChinesePokerPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.photo.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeToLoadLayout;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChinesePokerFragment extends BaseFragment implements ChinesePokerContract.IChinesePokerView {

    /**
     * Cached instance returned by getInstantiate, so paging state and dates carry over between
     * uses.
     */
    private static ChinesePokerFragment fragment;

    LinearLayout cp_select_time_layout;
    ImageButton cp_msg_back;
    TextView cp_select_time;
    TextView tv_cp_sum_points;
    TextView tv_cp_points_values;
    TextView cp_select_start_time_text;
    TextView cp_select_end_time_text;
    RecyclerView recyclerView;

    /**
     * Created in initView; every request goes through it.
     */
    private ChinesePokerPresenter presenter;
    String from_date = null;
    String to_date = null;
    int sumCount = 0;
    /**
     * Items per request, and also the divisor for the page count.
     */
    int PAGE_SIZE = 5;
    int curPage = 1;
    int sumPages = 0;
    /**
     * List handed to the adapter when it is built in initView.
     */
    List<ChinesePokerBean.ChinesePokerList> cList = new ArrayList<>();

    ChinesePokerAdapter mAdapter;
    PullRefreshLoadMoreHelper mPulleHelper;
    SelectTimePopu selectTimePopu;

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

        // Must exist before initData and the refresh and load-more listeners call
        // requestChinesePokerData.
        presenter = new ChinesePokerPresenter(this, mContext);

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

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new ChinesePokerAdapter(mContext, cList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The helper drives pull to refresh, load more with bottom auto load enabled, the empty
        // view and the footer; its listeners share curPage, sumCount and sumPages with
        // resultSuccess.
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
                        // Resetting the helper and zeroing the counters makes resultSuccess treat
                        // the reply as page 1, which clears the old rows and recounts the pages.
                        if (mPulleHelper != null) {
                            mPulleHelper.reset();
                        }
                        curPage = 1;
                        sumCount = 0;
                        sumPages = 0;
                        presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
                    }
                }).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The page number comes from the helper, not from curPage.
                        curPage = mPulleHelper.getCurPage();
                        presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
                    }
                })
                .setEmptyView(view.findViewById(R.id.no_pic_layout))
                .end();
    }

    /**
     * Sets the current month's range; month and day are unpadded ints, so month 3 with
     * getMonthOfDay returning 30 gives strings ending in -3-01 and -3-30.
     */
    public void initTime() {
        int year = TimeFormatUtils.getYear();
        int month = TimeFormatUtils.getMonth();
        int day = TimeFormatUtils.getMonthOfDay(year, month);
        from_date = year + "-" + month + "-01";
        to_date = year + "-" + month + "-" + day;
    }

    @Override
    public void initData() {
        initTime();
        cp_select_time.setVisibility(View.VISIBLE);
        cp_select_start_time_text.setVisibility(View.GONE);
        cp_select_end_time_text.setVisibility(View.GONE);
        // Requests with curPage as it stands, which is 1 on a fresh instance.
        presenter.requestChinesePokerData(from_date, to_date, curPage, PAGE_SIZE);
    }

    @Override
    public void onHidden(boolean hidden) {
        // On reshow, the range resets to the current month and data is requested again from page 1,
        // with the totals zeroed as in onRefresh.
        if (!hidden) {
            if (mPulleHelper != null) {
                mPulleHelper.reset();
            }
            curPage = 1;
            sumCount = 0;
            sumPages = 0;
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
        // Clicks flagged by PhotoCommon.isFastClick are ignored.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.cp_msg_back:
                MessageEvent event = new MessageEvent();
                // Back always asks the growth record screen to show, through the default EventBus.
                event.setRecode("GROWTH_RECORD_MAIN_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.cp_select_time_layout:
                createSelectTimePopu();
                break;
        }
    }

    /**
     * Stores the picked range without requesting data; a later refresh or load more sends it.
     */
    public void createSelectTimePopu() {
        selectTimePopu = new SelectTimePopu(mContext, new SelectTimePopu.ISelectTime() {
            @Override
            public void getSelectTime(String time1, String time2) {
                cp_select_time.setVisibility(View.GONE);
                cp_select_start_time_text.setVisibility(View.VISIBLE);
                cp_select_start_time_text.setText(time1);
                cp_select_end_time_text.setVisibility(View.VISIBLE);
                cp_select_end_time_text.setText(time2);
                from_date = time1;
                to_date = time2;
            }
        });
    }

    @Override
    public void resultNetWork(String s) {
        ToastUtil.warning(s);
        mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultFaild(String s) {
        ToastUtil.warning(s);
        mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultError(String s) {
        ToastUtil.warning(s);
        mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultSuccess(ChinesePokerBean bean) {
        tv_cp_sum_points.setText(String.valueOf(bean.getTotal_points()));
        tv_cp_points_values.setText(String.valueOf(bean.getMonth_points()));

        // A null list counts as failure; an empty one opens NotOpenPopu with the range joined by
        // R.string.to, then still goes to the helper.
        if (bean.getList() != null) {
            if (bean.getList().size() == 0) {
                new NotOpenPopu(mContext, from_date + mRes.getString(R.string.to) + to_date);
            }
            // Only the first page resets the adapter rows and computes the page count, rounding
            // up: count 12 with size 5 leaves remainder 2, so 12/5+1 gives 3 pages; count 10 gives
            // 2; count 0 gives 0.
            if (curPage == 1) {
                mAdapter.getAdapterDates().clear();
                sumCount = bean.getCount();
                if (sumCount % PAGE_SIZE == 0) {
                    sumPages = sumCount / PAGE_SIZE;
                } else {
                    sumPages = sumCount / PAGE_SIZE + 1;
                }
                // Tells the helper the page count and that page 1 is loaded.
                mPulleHelper.setTotalPage(sumPages);
                mPulleHelper.setCurPage(curPage);
            }
            // Each reply's rows go into a fresh list passed to refreshOrLoadMoreSuccess, so
            // afterwards cList is no longer the list object given to the adapter constructor.
            cList = new ArrayList<>();
            cList.clear();
            cList.addAll(bean.getList());
            mPulleHelper.refreshOrLoadMoreSuccess(cList);
        } else {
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
        ToastUtil.showToast(msg);
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed and dropped before the view goes away, since its callback writes
        // to this view's labels.
        if (selectTimePopu != null) {
            selectTimePopu.onDismiss();
            selectTimePopu = null;
        }
        super.onDestroyView();
    }
}
