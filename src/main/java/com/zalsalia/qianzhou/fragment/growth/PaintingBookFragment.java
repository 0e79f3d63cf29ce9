/*
 * Shows paged drawing-book records and the drawing points total. initView creates the presenter
 * and wires a RecyclerView to PullRefreshLoadMoreHelper. initData, onHidden and the helper's
 * refresh and load-more callbacks request pages with curPage and PAGE_SIZE. The reply arrives in
 * resultPaintBookRecordBean or a failure callback, and that callback reports the outcome to the
 * helper. initView must run before initData, because initData relies on the presenter that
 * initView creates.
 */
package com.zalsalia.qianzhou.fragment.growth;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.PaintBookRecordAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PaintBookRecordBean;
import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.contract.PaintingBookContract;
import com.zalsalia.qianzhou.popu.NotOpenPopu;
import com.zalsalia.qianzhou.presenter.PaintingBookPresenter;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.LoadMoreFooterView;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.PullRefreshLoadMoreHelper;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PaintingBookFragment extends BaseFragment implements PaintingBookContract.IPaintingBookView {

    PaintingBookPresenter presenter;
    /**
     * Shared instance kept by getInstantiate; it is never cleared in this class, so the same
     * object is returned for the life of the process.
     */
    private static PaintingBookFragment fragment;
    ImageButton paint_book_back;
    TextView paint_book_points;
    RecyclerView recyclerView;
    PaintBookRecordAdapter mAdapter;
    PullRefreshLoadMoreHelper mPulleHelper;

    List<PaintBookRecordBean.PaintBookDayBean> pList = new ArrayList<PaintBookRecordBean.PaintBookDayBean>();
    /**
     * Paging state: sumCount and sumPages come from the first page's count, curPage is the page
     * being requested, and PAGE_SIZE is the number of rows per request.
     */
    int sumCount = 0;
    int PAGE_SIZE = 5;
    int curPage = 1;
    int sumPages = 0;

    public static PaintingBookFragment getInstantiate() {
        if (fragment == null) {
            fragment = new PaintingBookFragment();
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

    @Override
    public void initView(View view) {
        StatusBarUtil.setStatusBarColor(getBaseActivity(), R.color.black);
        presenter = new PaintingBookPresenter(this, mContext);
        paint_book_back = view.findViewById(R.id.paint_book_back);
        paint_book_points = view.findViewById(R.id.paint_book_points);
        recyclerView = view.findViewById(R.id.swipe_target);
        paint_book_back.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new PaintBookRecordAdapter(mContext, pList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mPulleHelper = new PullRefreshLoadMoreHelper().setListView(recyclerView).setIAdapter(mAdapter)
                .setSwipeToLoadLayout((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout))
                .setLoadMoreFooterView((LoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnable(true).setLoadMoreEnable(true)
                .setRecyclerView2BottomAutoLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh resets the helper and the counters so the reply is handled as
                        // page 1, which replaces the rows and recomputes the page count.
                        if (mPulleHelper != null) mPulleHelper.reset();
                        curPage = 1;
                        sumCount = 0;
                        sumPages = 0;
                        presenter.requestPaintingBookData(curPage, PAGE_SIZE);
                    }
                }).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Load-more takes its page number from the helper, which
                        // resultPaintBookRecordBean seeds with setCurPage on page 1.
                        curPage = mPulleHelper.getCurPage();
                        presenter.requestPaintingBookData(curPage, PAGE_SIZE);
                    }
                }).setEmptyView(view.findViewById(R.id.no_pic_layout)).end();
    }

    @Override
    public void initData() {
        presenter.requestPaintingBookData(curPage, PAGE_SIZE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_painting_book;
    }

    @Override
    public void onHidden(boolean hidden) {
        // On becoming visible again, the backing list is cleared and the request restarts from
        // page 1.
        if (!hidden) {
            // Only pList and curPage are reset here; the helper and the page counts are left as
            // they were until the page-1 reply recomputes them.
            pList.clear();
            curPage = 1;
            presenter.requestPaintingBookData(curPage, PAGE_SIZE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by PhotoCommon.isFastClick are ignored, so the back event cannot be posted
        // twice by a double tap.
        if (PhotoCommon.isFastClick()) return;
        switch (v.getId()) {
            case R.id.paint_book_back:
                // Back only posts this recode on the default EventBus for some subscriber to
                // handle.
                MessageEvent event = new MessageEvent();
                event.setRecode("GROWTH_RECORD_MAIN_SHOW");
                EventBus.getDefault().post(event);
                break;
        }
    }

    @Override
    public void resultPaintingBean(PaintingBean bean) {

    }

    @Override
    public void resultSuccess() {

    }

    @Override
    public void resultPaintBookRecordBean(PaintBookRecordBean bean) {
        if (bean != null) {
            String points = mRes.getString(R.string.paint_points_txt);
            // The points text is a format string resource filled with the points as a string, so
            // it needs a placeholder that accepts a string. It updates for any non-null bean, even
            // one without a list.
            paint_book_points.setText(String.format(points, bean.getDrawing_points() + ""));
        }

        if (bean != null && bean.getList() != null) {
            // An empty list shows NotOpenPopu with no text, then still clears and reports success
            // with no rows.
            if (bean.getList().size() == 0) {
                new NotOpenPopu(mContext, null);
            }
            if (curPage == 1) mAdapter.getAdapterDates().clear();
            if (curPage == 1) {
                // Pages are rounded up. For example, a count of 7 with PAGE_SIZE 5 gives 7 / 5 = 1
                // with remainder 2, so there are 2 pages; a count of 5 gives exactly 1 page.
                sumCount = Integer.valueOf(bean.getCount());
                if (sumCount % PAGE_SIZE == 0) {
                    sumPages = sumCount / PAGE_SIZE;
                } else {
                    sumPages = (sumCount / PAGE_SIZE) + 1;
                }
                mPulleHelper.setTotalPage(sumPages);
                mPulleHelper.setCurPage(curPage);
            }
            // Each call gives the helper only this response's rows.
            pList = new ArrayList<>();
            pList.clear();
            pList.addAll(bean.getList());
            mPulleHelper.refreshOrLoadMoreSuccess(pList);
        } else {
            // A null bean or a missing list is reported to the helper as a failed load.
            mPulleHelper.refreshOrLoadMoreFail();
        }
    }

    @Override
    public void resultFail(int strId) {
        // Both failure callbacks show the message and report the failure to the helper if the
        // helper exists.
        ToastUtils.warning(mRes.getString(strId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
    }

    @Override
    public void resultError(int strId) {
        ToastUtils.warning(mRes.getString(strId));
        if (mPulleHelper != null) mPulleHelper.refreshOrLoadMoreFail();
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
}
