/*
 * Connects a SwipeToLoadLayout, an optional list view, a footer and an empty view into page-based
 * pull-to-refresh and load-more. Callers configure it through the chained setters, then call
 * end(). end() installs the layout's listeners and a touch listener on the list, and for
 * RecyclerViews adds an auto-load scroll listener and an EmptyViewWrapper. The layout's callbacks
 * move mCurPage: refresh resets it to 1 and load-more increments it. The caller reports back with
 * refreshOrLoadMoreSuccess or refreshOrLoadMoreFail, which append data through IAdapter and stop
 * the layout's animations. mTotalPage decides when the footer switches to "no more".
 */
package com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeToLoadLayout;

import java.util.List;

/**
 * Activity/Fragmentn内下拉刷新,上拉加载更多 帮助类.
 * <p>
 */
public class PullRefreshLoadMoreHelper {
    private static final String TAG = "PullRefreshLoadMoreHelp";
    private IAdapter mIAdapter;
    /** 当前page */
    private int mCurPage = 1;
    /** 总page */
    private int mTotalPage = 0;
    /**
     * setRefreshEnable only stores the value, which reaches the layout when end() runs.
     * setRefreshEnable2 and setLoadMoreEnable also apply it to the layout at once if one is set.
     */
    private boolean isRefreshEnable;
    private boolean isLoadMoreEnable;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private LoadMoreFooterView mLoadMoreFooterView;
    private View mListView;
    private EmptyViewWrapper mEmptyViewWrapper;
    private View mEmptyView;
    // 如果是RecyclerView 是否滑动到底部自动加载更多
    private boolean isRecyclerView2BottomAutoLoadMore = false;
    // 列表View按下时的Y坐标
    private int downY = 0;
    // 是否已向上滑动足够距离,滑到底部时可自动加载更多
    private boolean isCanAutoLoadMore = false;
    // 是否第一次 action move 事件
    private boolean isFirstMove = true;

    /**
     * 结束初始化
     *
     * @return
     */
    public PullRefreshLoadMoreHelper end() {

        // Without a layout nothing is installed, not even the list's touch and scroll listeners.
        if (mSwipeToLoadLayout == null) {

            return this;
        }
        mSwipeToLoadLayout.setRefreshEnabled(isRefreshEnable);
        mSwipeToLoadLayout.setLoadMoreEnabled(isLoadMoreEnable);
        // SwipeToLoadLayout下拉刷新
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts from page 1, with the list cleared and the footer back in the
                // "has more" state, before the caller's listener fetches data.
                resetPageData();
                if (mLoadMoreFooterView != null) {

                    mLoadMoreFooterView.setHasMore(true);
                }
                if (mOnRefreshListener != null) {

                    mOnRefreshListener.onRefresh();
                }
            }
        });

        // SwipeToLoadLayout上拉加载
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing the flag means a fresh upward drag is needed before the scroll listener
                // can auto-load again.
                isCanAutoLoadMore = false;
                // Example: with mTotalPage 3 and mCurPage 3, the increment gives 4, which exceeds
                // 3. The footer then shows "no more", the caller is not asked to load, and
                // mCurPage stays at 4. Because mTotalPage starts at 0, the first load-more shows
                // "no more" unless setTotalPage was called.
                mCurPage++;
                Log.i("nq", "PullRefreshLoadMoreHelper----onLoadMore():mCurPage:" + mCurPage);
                // 上啦加载自动加载到最后一页时 判断
                if (mCurPage > mTotalPage) {

                    completeLoadMoreResultNoMore();
                    return;
                }
                if (mOnLoadMoreListener != null) {

                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });

        if (mListView == null) {

            return this;
        }

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move event re-bases downY, so the drag distance is measured
                        // from that event rather than from the down event.
                        if (isFirstMove) {

                            isFirstMove = false;
                            downY = (int) event.getY();
                        }
                        int disY = (int) event.getY() - downY;
                        // Only an upward drag of more than 100 pixels arms auto-load. Example:
                        // with downY 600, a Y of 480 gives disY -120 and arms it, while 520 gives
                        // -80 and disarms it.
                        if (disY < 0 && Math.abs(disY) > 100) {

                            isCanAutoLoadMore = true;
                        } else {

                            isCanAutoLoadMore = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Resetting here lets the next gesture's first move re-base downY again.
                        downY = 0;

                        isFirstMove = true;
                        break;
                    default:
                        break;
                }
                // Returning true while the layout is refreshing consumes the touch, so the list
                // cannot be scrolled during a refresh.
                return mSwipeToLoadLayout.isRefreshing();
            }
        });
        if (mListView instanceof RecyclerView && isRecyclerView2BottomAutoLoadMore) {

            final RecyclerView mRecyclerView = (RecyclerView) mListView;

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // With pull-down refresh disabled, a fling that settles with the list at its
                    // top calls the caller's refresh listener directly. This path skips
                    // resetPageData and the footer reset done in the layout's refresh callback.
                    if (!isRefreshEnable) {

                        // 当状态改变,如果recyclerView不允许向上滑动,说明已经滑动到顶部,
                        if (!mRecyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            Log.i("nq", "PullRefreshLoadMoreHelper------列表已经滑动到顶部");
                            // 自动下拉刷新回调
                            if (mOnRefreshListener != null) {

                                mOnRefreshListener.onRefresh();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // canScrollVertically(1) being false means the list is at its bottom. Loading
                    // only starts if the last drag armed the flag.
                    if (!mRecyclerView.canScrollVertically(1)) {
                        if (isCanAutoLoadMore) {

                            Log.i("nq", "PullRefreshLoadMoreHelper------列表已经滑动到底部,开始加载更多");
                            autoLoadingMore();
                        }
                    }
                }
            });
        }
        // EmptyViewWrapper reads the adapter when it is given the list, so the adapter must
        // already be attached before end().
        if (mListView instanceof RecyclerView && mEmptyView != null) {

            mEmptyViewWrapper = new EmptyViewWrapper();
            mEmptyViewWrapper.setRecyclerView((RecyclerView) mListView);
            mEmptyViewWrapper.setEmptyView(mEmptyView);
            mEmptyViewWrapper.init();
        }
        return this;
    }

    /**
     * 设置需要加载的View列表
     *
     * @param mListView
     * @return
     */
    public PullRefreshLoadMoreHelper setListView(View mListView) {

        this.mListView = mListView;
        return this;
    }

    /**
     * 设置支持刷新、上拉加载的布局
     *
     * @param mSwipeToLoadLayout
     * @return
     */
    public PullRefreshLoadMoreHelper setSwipeToLoadLayout(SwipeToLoadLayout mSwipeToLoadLayout) {

        this.mSwipeToLoadLayout = mSwipeToLoadLayout;
        return this;
    }

    public PullRefreshLoadMoreHelper setLoadMoreFooterView(LoadMoreFooterView mLoadMoreFooterView) {

        this.mLoadMoreFooterView = mLoadMoreFooterView;
        return this;
    }

    /**
     * 设置是否支持刷新功能
     *
     * @param refreshEnable
     * @return
     */
    public PullRefreshLoadMoreHelper setRefreshEnable(boolean refreshEnable) {

        this.isRefreshEnable = refreshEnable;
        return this;
    }

    /**
     * 设置是否支持刷新功能
     *
     * @param refreshEnable
     * @return
     */
    public PullRefreshLoadMoreHelper setRefreshEnable2(boolean refreshEnable) {

        this.isRefreshEnable = refreshEnable;
        if (mSwipeToLoadLayout != null) {

            mSwipeToLoadLayout.setRefreshEnabled(isRefreshEnable);
        }
        return this;
    }

    /**
     * 设置是否支持加载功能
     *
     * @param loadMoreEnable
     * @return
     */
    public PullRefreshLoadMoreHelper setLoadMoreEnable(boolean loadMoreEnable) {

        this.isLoadMoreEnable = loadMoreEnable;
        if (mSwipeToLoadLayout != null) {

            mSwipeToLoadLayout.setLoadMoreEnabled(isLoadMoreEnable);
        }
        return this;
    }

    /**
     * 设置下拉刷新回调
     *
     * @param mOnRefreshListener
     * @return
     */
    public PullRefreshLoadMoreHelper setOnRefreshListener(OnRefreshListener mOnRefreshListener) {

        this.mOnRefreshListener = mOnRefreshListener;
        return this;
    }

    /**
     * 设置上拉加载回调
     *
     * @param mOnLoadMoreListener
     * @return
     */
    public PullRefreshLoadMoreHelper setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {

        this.mOnLoadMoreListener = mOnLoadMoreListener;
        return this;
    }

    /**
     * 导入Adapter
     *
     * @param mIAdapter
     * @return
     */
    public PullRefreshLoadMoreHelper setIAdapter(IAdapter mIAdapter) {

        this.mIAdapter = mIAdapter;
        return this;
    }

    /**
     * 数据为空的emptyView ;RecyclerView可以用
     *
     * @param mEmptyView
     */
    public PullRefreshLoadMoreHelper setEmptyView(View mEmptyView) {

        this.mEmptyView = mEmptyView;
        return this;
    }

    /**
     * 如果是RecyclerView列表滑动到底部是否可以自动上拉加载更多
     *
     * @param recyclerView2BottomAutoLoadMore
     */
    public PullRefreshLoadMoreHelper setRecyclerView2BottomAutoLoadMore(boolean recyclerView2BottomAutoLoadMore) {

        this.isRecyclerView2BottomAutoLoadMore = recyclerView2BottomAutoLoadMore;
        return this;
    }

    /**
     * 总共的页数
     *
     * @param totalPage
     * @return
     */
    public PullRefreshLoadMoreHelper setTotalPage(int totalPage) {

        this.mTotalPage = totalPage;
        return this;
    }

    /**
     * 设置新的数据
     *
     * @param list
     */
    public void setDatas(List list) {

        // Items are appended to the adapter's live list rather than replacing it, and
        // resetPageData clears that list on refresh. Without an adapter or a list, the data is
        // dropped.
        if (mIAdapter == null || mIAdapter.getAdapterDates() == null) {

            return;
        }
        mIAdapter.getAdapterDates().addAll(list);
        mIAdapter.notifyChange();
    }

    /**
     * 自动触发下拉刷新
     */
    public void autoRefresh() {

        setRefreshing(true);
    }

    /**
     * 自动触发上拉加载
     */
    private void autoLoadingMore() {

        setLoadingMore(true);
    }

    /**
     * 结束下拉刷新动画
     */
    public void completeRefresh() {

        setRefreshing(false);
    }

    /**
     * 结束上拉加载成功
     */
    private void comleteLoadMoreResultSuccess() {

        if (mLoadMoreFooterView != null) {

            mLoadMoreFooterView.setHasMore(true);
        }
        setLoadingMore(false);
    }

    /**
     * 结束上拉加载成功(没有更多数据)
     */
    private void completeLoadMoreResultNoMore() {

        if (mLoadMoreFooterView != null) {

            mLoadMoreFooterView.setHasMore(false);
        }
        setLoadingMore(false);
    }

    /**
     * 结束上拉加载失败
     *
     */
    private void completeLoadMoreResultFail() {

        setLoadingMore(false);
    }

    /**
     * 刷新/加载失败
     */
    public void refreshOrLoadMoreFail() {

        refreshOrLoadMoreFail(true);
    }

    /**
     * 刷新/加载失败
     *
     * @param needShowEmptyView 是否显示空白布局
     */
    public void refreshOrLoadMoreFail(boolean needShowEmptyView) {

        if (mEmptyViewWrapper != null) {

            mEmptyViewWrapper.setNeedShowEmptyView(needShowEmptyView);
        }
        // This undoes the increment made in the load-more callback, so the failed page is
        // requested again. Example: a failed load of page 3 leaves mCurPage at 2, and page 1 never
        // drops below 1.
        if (mCurPage > 1) {

            mCurPage--;
        }
        // Both animations are stopped because the caller does not say whether a refresh or a load
        // failed.
        setRefreshing(false);
        setLoadingMore(false);
        if (mIAdapter != null) {

            mIAdapter.notifyChange();
        }
    }

    /**
     * 刷新/加载成功
     *
     * @param datas
     */
    public void refreshOrLoadMoreSuccess(List datas) {

        if (mEmptyViewWrapper != null) {

            mEmptyViewWrapper.setNeedShowEmptyView(true);
        }
        setDatas(datas);
        // Page 1 means the data answered a refresh, so only the refresh animation ends. Any later
        // page ends load-more with the footer still showing "has more" without checking
        // mTotalPage. That check happens in the next load-more callback.
        if (mCurPage == 1) {

            completeRefresh();
        } else {

            comleteLoadMoreResultSuccess();
        }
    }

    /**
     * 设置是否上拉加载更多
     *
     * @param isLoadingMore
     */
    private void setLoadingMore(boolean isLoadingMore) {

        if (mSwipeToLoadLayout != null) {

            mSwipeToLoadLayout.setLoadingMore(isLoadingMore);
        }
    }

    /**
     * 设置是否刷新加载动画
     *
     * @param refreshing
     */
    private void setRefreshing(boolean refreshing) {

        if (mSwipeToLoadLayout != null) {

            mSwipeToLoadLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 重置数据
     */
    public void resetPageData() {

        // The page resets even when there is no adapter to clear. The empty-view flag is turned
        // off before clearing, so a check triggered by the clear leaves the empty view as it was.
        mCurPage = 1;
        if (mIAdapter == null || mIAdapter.getAdapterDates() == null) {

            return;
        }
        if (mEmptyViewWrapper != null) {

            mEmptyViewWrapper.setNeedShowEmptyView(false);
        }
        mIAdapter.getAdapterDates().clear();
        mIAdapter.notifyChange();
    }

    /**
     * 重置工具数据
     */
    public void reset() {

        // This stops both animations and turns the empty-view flag off first. resetPageData then
        // forces mCurPage to 1, whatever the decrement left.
        refreshOrLoadMoreFail(false);
        this.resetPageData();
        if (mLoadMoreFooterView != null) {

            mLoadMoreFooterView.setHasMore(true);
        }
    }

    /**
     * 设置PageIndex
     *
     * @param mCurPage
     */
    public void setCurPage(int mCurPage) {

        // This overrides the page counter directly, and the next load-more callback increments
        // from this value.
        this.mCurPage = mCurPage;
    }

    public int getCurPage() {

        return this.mCurPage;
    }

    /**
     * 是否正在刷新数据
     *
     * @return
     */
    public boolean isRefreshing() {

        // Returns false when no layout has been set.
        if (mSwipeToLoadLayout != null) {

            return mSwipeToLoadLayout.isRefreshing();
        }
        return false;
    }

    /**
     * getAdapterDates must return the list the adapter actually displays, because setDatas and
     * resetPageData change it in place and then call notifyChange.
     */
    public interface IAdapter {

        List getAdapterDates();

        void notifyChange();
    }
}
