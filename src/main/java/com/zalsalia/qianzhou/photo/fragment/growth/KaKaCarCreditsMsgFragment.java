/*
 * Shows a paged list of credit messages for one type and date range, with the total and monthly
 * point counts above it. initView builds the presenter, the list and the pull-to-refresh helper,
 * and sets the range to the current month. initData, onHidden, refresh, load-more and a picked
 * range each send the same request with types, from_date, to_date, curPage and PAGE_SIZE. Results
 * arrive through onGetDataMsgSuccess, which sets the counts, works out the page total on page 1
 * and hands each page to the helper; the three failure callbacks warn and end the pending refresh
 * or load. A single static instance is shared until onDestroy clears it.
 */
package com.zalsalia.qianzhou.photo.fragment.growth;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.adapter.KaKaCarCreditsMsgAdapter;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.KaKaCarBean;
import com.zalsalia.qianzhou.photo.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.photo.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.photo.popu.NotOpenPopu;
import com.zalsalia.qianzhou.photo.popu.SelectTimePopu;
import com.zalsalia.qianzhou.photo.presenter.KaKaCarCreditsPresenter;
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

public class KaKaCarCreditsMsgFragment extends BaseFragment implements KaKaCarCreditsContract.IKaKaCarCreditsView{

    KaKaCarCreditsPresenter presenter;
    KaKaCarCreditsMsgAdapter msgAdapter;

    ImageButton kaka_msg_back;
    LinearLayout select_time_layout;
    RecyclerView recyclerView;
    TextView kaka_select_time; // 选择时间
    TextView tv_sum_points; //总积分数量
    TextView tv_points_values; // 本月积分数量
    TextView select_start_time_text; // 选择的开始时间段
    TextView select_end_time_text; //选择的结束时间

    PullRefreshLoadMoreHelper mPulleHelper;
    SelectTimePopu selectTimePopu;
    String from_date = null;
    String to_date = null;
    /**
     * Stays null until setType is called, and is passed unchanged to every request.
     */
    String types;
    private static KaKaCarCreditsMsgFragment fragment;
    int sumCount = 0;
    /**
     * Items asked for per request; also the divisor when the page total is worked out.
     */
    int PAGE_SIZE = 5;
    /**
     * One-based page number. Refresh, onHidden and a picked range all set it back to 1, which
     * makes the next response be handled as the first page.
     */
    int curPage = 1;
    int sumPages = 0;

    /**
     * Returns the same instance on every call until it is destroyed, so a type set through setType
     * stays until it is set again.
     */
    public static KaKaCarCreditsMsgFragment getInstantiate(){
        if (fragment == null){
            fragment = new KaKaCarCreditsMsgFragment();
        }
        return fragment;
    }

    /**
     * The adapter is built with this list, but each successful response points the field at a new
     * list holding only that page's items.
     */
    List<KaKaCarCreditsMsgBean.KaKaCarCreditsMsgChild> kList = new ArrayList<>();

    @Override
    protected BasePresenter bindPresenter() {
        // Returns whatever presenter holds when called; it stays null until initView runs.
        return presenter;
    }

    @Override
    public void initView(View view) {
        // Created before the listeners and initData, which all call it.
        presenter = new KaKaCarCreditsPresenter(this,mContext);
        select_time_layout = (LinearLayout)view.findViewById(R.id.select_time_layout);
        kaka_msg_back = (ImageButton)view.findViewById(R.id.kaka_msg_back);
        kaka_select_time = (TextView)view.findViewById(R.id.kaka_select_time);
        tv_sum_points = (TextView)view.findViewById(R.id.tv_sum_points);
        tv_points_values = (TextView)view.findViewById(R.id.tv_points_values);
        select_start_time_text = (TextView)view.findViewById(R.id.select_start_time_text);
        select_end_time_text = (TextView)view.findViewById(R.id.select_end_time_text);
        recyclerView = (RecyclerView)view.findViewById(R.id.swipe_target);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        msgAdapter = new KaKaCarCreditsMsgAdapter(mContext,kList);
        recyclerView.setAdapter(msgAdapter);
        msgAdapter.notifyDataSetChanged();
        kaka_msg_back.setOnClickListener(this);
        select_time_layout.setOnClickListener(this);
        // Both refresh and load-more are on, load-more also fires when the list is scrolled to the
        // bottom, and no_pic_layout serves as the empty view.
        mPulleHelper = new PullRefreshLoadMoreHelper()
                .setListView(recyclerView)
                .setIAdapter(msgAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout)view.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView)view.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true)
                .setLoadMoreEnable(true)
                .setRecyclerView2BottomAutoLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (mPulleHelper != null) {
                            // 刷新之前，重置数据
                            mPulleHelper.reset();
                        }
                        // Clearing the counters makes onGetDataMsgSuccess treat the reply as page
                        // 1, so it empties the adapter and recomputes the totals.
                        curPage = 1;
                        sumCount = 0;
                        sumPages = 0;
                        presenter.requestCreditsMsgData(types,from_date,to_date,curPage,PAGE_SIZE);
                    }
                }).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The page number comes from the helper rather than being incremented
                        // here; the helper was given the page total and current page by the
                        // first-page response.
                        curPage = mPulleHelper.getCurPage();
                        presenter.requestCreditsMsgData(types,from_date,to_date,curPage,PAGE_SIZE);
                    }
                }).setEmptyView(view.findViewById(R.id.no_pic_layout))
                // 完成Helper的构建
                .end();
        // Sets the default range so the first request from initData carries dates.
        initTime();
    }

    public void initTime(){
        int yyyy = TimeFormatUtils.getYear();
        int mm = TimeFormatUtils.getMonth();
        int lastDay = TimeFormatUtils.getMonthOfDay(yyyy, mm);
        // The month is joined as a plain int without zero padding, so a single-digit month stays
        // one digit. The start day is always 01 and the end day is the month's last day from
        // getMonthOfDay.
        from_date = yyyy + "-" + mm + "-01";
        to_date = yyyy + "-" + mm + "-" + lastDay;
    }

    /**
     * Only stores the value; it takes effect with the next request.
     */
    public void setType(String types){
        this.types = types;
    }

    @Override
    public void initData() {
        // Shows the single time label and hides the start and end labels, which are used only
        // after a range is picked.
        kaka_select_time.setVisibility(View.VISIBLE);
        select_start_time_text.setVisibility(View.GONE);
        select_end_time_text.setVisibility(View.GONE);
        presenter.requestCreditsMsgData(types,from_date,to_date,curPage,PAGE_SIZE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_kaka_car_credits_msg;
    }

    @Override
    public void onHidden(boolean hidden) {
        // Each time the fragment is shown again, any picked range is dropped. The month, page and
        // counters are reset and the data is requested afresh.
        if (!hidden) {
            kList.clear();
            initTime();
            curPage = 1;
            sumCount = 0;
            sumPages = 0;
            kaka_select_time.setVisibility(View.VISIBLE);
            select_start_time_text.setVisibility(View.GONE);
            select_end_time_text.setVisibility(View.GONE);
            presenter.requestCreditsMsgData(types, from_date, to_date, curPage,PAGE_SIZE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are ignored, so the popup is not opened
        // twice and the event is not posted twice.
        if(PhotoCommon.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.select_time_layout:
                createSelectTimePopu();
                break;

            case R.id.kaka_msg_back:
                // Back pops nothing here; it only posts a MessageEvent with code
                // KAKA_CAR_CREDITS_SHOW on the default EventBus.
                MessageEvent event = new MessageEvent();
                event.setRecode("KAKA_CAR_CREDITS_SHOW");
                EventBus.getDefault().post(event);
                break;
        }
    }

    @Override
    public void resultNetWork(String result) {
        // All three failure callbacks behave the same: they show a warning and mark the pending
        // refresh or load as failed.
        ToastUtil.warning(result);
        mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultFaild(String result) {
        ToastUtil.warning(result);
        mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultError(String result) {
        ToastUtil.warning(result);
        mPulleHelper.refreshOrLoadMoreFail();
    }

    /**
     * Only the message result is used by this view, so this callback does nothing.
     */
    @Override
    public void onGetDataSuccess(KaKaCarBean kaKaCarBean) {

    }

    @Override
    public void onGetDataMsgSuccess(KaKaCarCreditsMsgBean kaKaCarCreditsMsgBeanList) {
        // Both counts are set before the null check, so they update even when the reply has no
        // data.
        tv_sum_points.setText(String.valueOf(kaKaCarCreditsMsgBeanList.getTotal_points()));
        tv_points_values.setText(String.valueOf(kaKaCarCreditsMsgBeanList.getMonth_points()));
        if (kaKaCarCreditsMsgBeanList.getData() != null) {
            if (kaKaCarCreditsMsgBeanList.getData().size() == 0) {
                // An empty result shows the selected range in a popup, but the list is still
                // refreshed below.
                new NotOpenPopu(mContext, from_date + mRes.getString(R.string.to) + to_date);
            }
            // The adapter's data is emptied, and totals and page count are taken, only on the
            // first page's response, so a refresh must reset curPage to 1 for them to be
            // recomputed.
            if (curPage == 1) {
                msgAdapter.getAdapterDates().clear();
                sumCount = kaKaCarCreditsMsgBeanList.getCount();
                // Rounds up. For example, 12 items give 12 / 5 + 1 = 3 pages, 10 items give
                // exactly 2, and 0 items give 0 pages.
                if (sumCount % PAGE_SIZE == 0) {
                    sumPages = sumCount / PAGE_SIZE;
                } else {
                    sumPages = sumCount / PAGE_SIZE + 1;
                }
                mPulleHelper.setTotalPage(sumPages);
                mPulleHelper.setCurPage(curPage);
            }
            // The helper receives only this page's items each time.
            kList = new ArrayList<>();
            kList.clear();
            kList.addAll(kaKaCarCreditsMsgBeanList.getData());
            mPulleHelper.refreshOrLoadMoreSuccess(kList);
        }else{
            // With null data the counts above stay updated, but the refresh or load ends as
            // failed.
            mPulleHelper.refreshOrLoadMoreFail();
        }
    }

    @Override
    public void onShowLoading() {
        // Shows a dialog with the loading text until onDismissLoading is called.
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

    public void createSelectTimePopu() {
        // A new popup is built on each tap, and its reference is kept so onDestroyView can dismiss
        // it.
        selectTimePopu = new SelectTimePopu(mContext, new SelectTimePopu.ISelectTime() {
            @Override
            public void getSelectTime(String fromDate, String toDate) {
                kaka_select_time.setVisibility(View.GONE);
                select_start_time_text.setVisibility(View.VISIBLE);
                select_start_time_text.setText(fromDate);
                select_end_time_text.setVisibility(View.VISIBLE);
                select_end_time_text.setText(toDate);
                from_date = fromDate;
                to_date = toDate;
                // The paging is reset before the request so the reply is treated as the first page
                // for the new range.
                curPage = 1;
                sumCount = 0;
                sumPages = 0;
                presenter.requestCreditsMsgData(types,from_date,to_date,curPage,PAGE_SIZE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dismisses an open popup before the view goes and drops the reference to it.
        if(selectTimePopu != null){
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
