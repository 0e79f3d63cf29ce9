/*
 * Configures pull-to-refresh and load-more paging around a SwipeToLoadLayout and a list view.
 * Callers chain the setters and then call end(), which reads the flags and views at that moment
 * and installs the layout listeners, a touch listener, an optional RecyclerView scroll listener
 * and an optional empty-view wrapper. mCurPage is advanced before each load-more request and
 * checked against mTotalPage. The caller reports each result through refreshOrLoadMoreSuccess or
 * refreshOrLoadMoreFail; these append data through IAdapter, adjust the page, and end the layout's
 * refreshing or loading state.
 */
package com.zalsalia.qianzhou.views.SwipetoLoadLayout;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLoadMoreListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnLongListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.OnRefreshListener;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeToLoadLayout;

import java.util.List;

/**
 * 用于实现下拉刷新和上拉加载更多的帮助类
 */


public class PullRefreshLoadMoreHelper {

	private static final String TAG = "PullRefreshLoadMoreHelp";
	private View mListView;//当前需要进行下拉刷新和上拉加载更多的ListView或者RecyclerView,目前功能不是很完善
	private SwipeToLoadLayout mSwipeToLoadLayout;
	private LoadMoreFooterView mLoadMoreFooterView;
	private boolean isRefreshEnable;
	private boolean isLoadMoreEnable;
	private int mCurPage = 1;//其默认加载起始页为第一页,若想加载其它页,需要调用setCurPage()

	private OnRefreshListener mOnRefreshListener;
	private OnLongListener mOnLongListener;

	private OnLoadMoreListener mOnLoadMoreListener;
	private IAdapter mIAdapter;

	private EmptyViewWrapper mEmptyViewWrapper;//给RecyclerView 设置数据为空时的占位布局
	private View mEmptyView;
	/**
	 * Stays 0 unless setTotalPage is called, in which case the first load-more makes mCurPage 2,
	 * which exceeds 0, so the footer shows no-more without calling the listener.
	 */
	private int mTotalPage = 0;
	/**
	 * Read only inside end(), so it must be set before end() for the bottom scroll listener to be
	 * attached.
	 */
	private boolean isRecyclerView2BottomAutoLoadMore = false;
	private float downX = 0;
	private float downY = 0;
	private float upX = 0;
	private float upY = 0;
	private boolean isLeftAndRight = false;
	/**
	 * Set by the touch listener after an upward drag of more than 100 px, and cleared when a
	 * load-more starts, so reaching the bottom triggers only one automatic load per such drag.
	 */
	private boolean isCanAutoLoadMore = false;
	long timeDown;
	long timeMove;
	boolean isLongClick;
	/**
	 * The first MOVE of each gesture re-bases downY, so the 100 px drag is measured from the first
	 * move and not from the DOWN point; UP sets it back to true.
	 */
	private boolean isFirstMove = true;


	/**
	 * Without a layout nothing is wired. Without a list view, only the layout's refresh and
	 * load-more listeners are installed.
	 */
	public PullRefreshLoadMoreHelper end() {
		if (mSwipeToLoadLayout == null) {
			return this;
		}
		//下拉刷新相关
		mSwipeToLoadLayout.setRefreshEnabled(isRefreshEnable);
		mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the data and resetting to page 1 before the caller's listener runs
				// means the caller always loads page 1 into an empty list.
				resetPageData();
				if (mLoadMoreFooterView != null) {
					mLoadMoreFooterView.setHasMore(true);//默认设置上拉刷新具有更多数据
				}
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			}
		});

		//上拉加载更多
		mSwipeToLoadLayout.setLoadMoreEnabled(isLoadMoreEnable);
		mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isCanAutoLoadMore = false;
				// Incremented before the request so the caller reads the page to fetch from
				// getCurPage(). With mTotalPage 3, page 2 calls the listener, and going from 3 to
				// 4 shows no-more instead.
				mCurPage += 1;
				LogUtils.log("PullRefreshLoadMoreHelper----onLoadMore():mCurPage:" + mCurPage);
				if (mCurPage > mTotalPage) {//判断当前已获取数据页是否大于总页数 加载更多结束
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
						downX = event.getX();
						downY = event.getY();
						timeDown = System.currentTimeMillis();
						isLongClick = false;
						break;
					case MotionEvent.ACTION_UP:
						downY = 0;
						isFirstMove = true;
						break;
					case MotionEvent.ACTION_MOVE:
						timeMove = System.currentTimeMillis();
						// Once more than 600 ms have passed since DOWN, each further MOVE calls
						// onLong again and skips the drag-direction checks below.
						if (timeMove - timeDown > 600 && mOnLongListener != null) {
							mOnLongListener.onLong();
						} else {
							if (isFirstMove) {
								isFirstMove = false;
								downY = (int) event.getY();
							}
							int moveY = (int) event.getY();
							float yDistance = moveY - downY;
							LogUtils.log(TAG + " downY = " + downY + " moveY = " + moveY + " moveYOffset = " + yDistance);
							// With downY 500, a moveY of 380 gives -120, which arms auto
							// load-more; a moveY of 450 gives -50, which disarms it.
							if (yDistance < 0 && Math.abs(yDistance) > 100) {
								isCanAutoLoadMore = true;
							} else {
								isCanAutoLoadMore = false;
							}
							upX = event.getX();
							upY = event.getY();

							int angle = 0;

							// 滑动的距离
							float xDistance2 = Math.abs(upX - downX);
							float yDistance2 = Math.abs(upY - downY);
							// Measures the angle from horizontal. dx 100 and dy 50 give a distance
							// of about 111.8 and asin(0.447) of about 27°, which counts as
							// sideways. With no movement the ratio is NaN and rounds to 0, but upX
							// equals downX, so it does not count as sideways.
							double distance = Math.sqrt(xDistance2 * xDistance2 + yDistance2 * yDistance2);
							//弧度转换为角度
							angle = Math.round((float) (Math.asin(yDistance2 / distance) / Math.PI * 180));
							if (upX < downX && angle <= 45) {
								LogUtils.log("onTouchEvent-ACTION_UP 角度:" + angle + ", 動作:左");
								// isLeftAndRight is re-evaluated on every MOVE. While true, it
								// blocks the top-of-list refresh below.
								isLeftAndRight = true;
							} else if (upX > downX && angle <= 45) {
								LogUtils.log("onTouchEvent-ACTION_UP 角度:" + angle + ", 動作:右");
								isLeftAndRight = true;
							} else {
								isLeftAndRight = false;
							}
						}
				}
				//当作下拉刷新布局正在刷新时候，拦截Toch事件
				return mSwipeToLoadLayout.isRefreshing();
			}
		});
		if (mListView instanceof RecyclerView && isRecyclerView2BottomAutoLoadMore) {
			RecyclerView mRecyclerView = (RecyclerView) mListView;
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// When the list can no longer scroll down it is at the bottom, and the layout
					// is put into loading-more only if an upward drag armed the flag.
					if (!mRecyclerView.canScrollVertically(1)) {
						if (isCanAutoLoadMore) {
							LogUtils.log("PullRefreshLoadMoreHelper------列表已经滑动到底部,开始加载更多");
							autoLoadingMore();
						}
					}

				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					if (isRefreshEnable) {
						// Reaching the top during a fling calls the caller's refresh listener
						// directly, bypassing the layout, so the page and data are reset here.
						if (!mRecyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_SETTLING) {
							if (!isLeftAndRight) {
								LogUtils.log("PullRefreshLoadMoreHelper------列表已经滑动到顶部");
								resetPageData();
								if (mOnRefreshListener != null) {
									mOnRefreshListener.onRefresh();
								}

							}
						}
					}
				}
			});
		}

		// The wrapper is built only here, so setEmptyView must come before end() and the
		// RecyclerView must already have its adapter.
		if (mListView instanceof RecyclerView && mEmptyView != null) {
			mEmptyViewWrapper = new EmptyViewWrapper();
			mEmptyViewWrapper.setRecyclerView((RecyclerView) mListView);
			mEmptyViewWrapper.setEmptyView(mEmptyView);
			mEmptyViewWrapper.init();
		}
		return this;
	}

	public PullRefreshLoadMoreHelper setListView(View listView) {
		this.mListView = listView;
		return this;
	}

	public PullRefreshLoadMoreHelper setSwipeToLoadLayout(SwipeToLoadLayout swipeToLoadLayout) {
		this.mSwipeToLoadLayout = swipeToLoadLayout;
		return this;
	}

	public PullRefreshLoadMoreHelper setLoadMoreFooterView(LoadMoreFooterView loadMoreFooterView) {
		this.mLoadMoreFooterView = loadMoreFooterView;
		return this;
	}

	/**
	 * Only stores the flag for end(); use setRefreshEnable2 to also change the layout after end()
	 * has run.
	 */
	public PullRefreshLoadMoreHelper setRefreshEnable(boolean refreshEnable) {
		isRefreshEnable = refreshEnable;
		return this;
	}

	public PullRefreshLoadMoreHelper setRefreshEnable2(boolean refreshEnable) {
		isRefreshEnable = refreshEnable;
		if (mSwipeToLoadLayout != null) {
			mSwipeToLoadLayout.setRefreshEnabled(refreshEnable);
		}
		return this;
	}

	/**
	 * Stores the flag for end() and also applies it to the layout at once if one is set.
	 */
	public PullRefreshLoadMoreHelper setLoadMoreEnable(boolean loadMoreEnable) {
		isLoadMoreEnable = loadMoreEnable;
		if (mSwipeToLoadLayout != null) {
			mSwipeToLoadLayout.setLoadMoreEnabled(loadMoreEnable);
		}
		return this;
	}

	public PullRefreshLoadMoreHelper setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.mOnRefreshListener = onRefreshListener;
		return this;
	}

	public PullRefreshLoadMoreHelper setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
		return this;
	}

	public PullRefreshLoadMoreHelper setOnLongListener(OnLongListener onLongListener) {
		this.mOnLongListener = onLongListener;
		return this;
	}

	public PullRefreshLoadMoreHelper setIAdapter(IAdapter adapter) {
		this.mIAdapter = adapter;
		return this;
	}

	/**
	 * @param mEmptyView；注意一开始需要设置为Gone，否则会导致显示不出加载进度条
	 */
	public PullRefreshLoadMoreHelper setEmptyView(View mEmptyView) {
		this.mEmptyView = mEmptyView;
		return this;
	}

	public PullRefreshLoadMoreHelper setRecyclerView2BottomAutoLoadMore(boolean recyclerView2BottomAutoLoadMore) {
		isRecyclerView2BottomAutoLoadMore = recyclerView2BottomAutoLoadMore;
		return this;
	}

	/**
	 * 设置总页数
	 *
	 * @param totalPage
	 * @return
	 */
	public PullRefreshLoadMoreHelper setTotalPage(int totalPage) {
		this.mTotalPage = totalPage;
		return this;
	}

	/**
	 * 一般用做上拉加载更多的时候添加数据，也可以手动调用
	 *
	 * @param datas
	 */
	public void setDatas(List datas) {
		// Appends to the adapter's live list rather than replacing it; does nothing if there is no
		// adapter or no list.
		if (mIAdapter != null && mIAdapter.getAdapterDates() != null) {
			mIAdapter.getAdapterDates().addAll(datas);
			mIAdapter.notifyChange();
		}
	}

	/**
	 * 自动刷新
	 */
	public void autoRefresh() {
		setRefreshing(true);
	}

	/**
	 * 自动加载更多
	 */
	private void autoLoadingMore() {
		setLoadingMore(true);
	}

	/**
	 * 下拉刷新完成
	 */
	public void completeRefresh() {
		setRefreshing(false);
	}
	/**
	 * 上拉加载更多完成，获取更多数据成功
	 */
	private void comleteLoadMoreResultSuccess() {
		mLoadMoreFooterView.setHasMore(true);//加载更多成功，并且还有下一页数据
		setLoadingMore(false);
	}


	/**
	 * 上拉加载更多完成，结果显示没有更多数据了
	 */
	private void completeLoadMoreResultNoMore() {
		mLoadMoreFooterView.setHasMore(false);//加载更多成功，但是没有下一页数据
		setLoadingMore(false);
	}
	/**
	 * 上拉加载更多完成，获取更多数据失败
	 */
	private void completeLoadMoreResultFail() {
		setLoadingMore(false);
	}

	/**
	 * 下拉刷新或者上拉加载更多有异常，显示占位空布局
	 */
	public void refreshOrLoadMoreFail() {
		refreshOrLoadMoreFail(true);
	}

	/**
	 * 下拉刷新或者上拉加载更多有异常，是否显示占位空布局
	 *
	 * @param isNeedShowEmptyView
	 */
	public void refreshOrLoadMoreFail(boolean isNeedShowEmptyView) {
		if (mEmptyViewWrapper != null) {
			mEmptyViewWrapper.setNeedShowEmptyView(isNeedShowEmptyView);
		}
		// A refresh failure restarts paging at page 1 and a load-more failure steps back one
		// page; both refresh and load-more states are ended.
		if (mCurPage > 1 && !isRefreshing()) {
			// With mCurPage 3 during a load-more, this becomes 2, so the next load-more steps back
			// to 3 and requests the same page again; a value of 1 stays 1.
			mCurPage -= 1;
		} else {
			mCurPage = 1;//当前页重置
		}

		// Both states are ended whichever one was running, so the layout never stays stuck in a
		// progress state after a failure.
		completeRefresh();

		completeLoadMoreResultFail();

		if (mIAdapter != null) {
			mIAdapter.notifyChange();
		}
	}

	/**
	 * 分页加载数据成功
	 *
	 * @param datas
	 */
	public void refreshOrLoadMoreSuccess(List datas) {
		if (mEmptyViewWrapper != null) {
			mEmptyViewWrapper.setNeedShowEmptyView(true);
		}
		setDatas(datas);
		// Page 1 is treated as a refresh result and any later page as a load-more result, so
		// setCurPage changes which branch a result takes. The footer is set to has-more even for
		// the last page; the next load-more's page check then shows no-more.
		if (mCurPage == 1) {
			completeRefresh();
		} else {
			comleteLoadMoreResultSuccess();
		}
	}

	private void setLoadingMore(boolean loadingMore) {
		if (mSwipeToLoadLayout != null) {
			mSwipeToLoadLayout.setLoadingMore(loadingMore);
		}
	}

	private void setRefreshing(boolean refreshing) {
		if (mSwipeToLoadLayout != null) {
			mSwipeToLoadLayout.setRefreshing(refreshing);
		}
	}

	/**
	 * 点击重新加载
	 * 清理当前页数数据和页数，重新刷新加载
	 */
	public void resetPageData() {
		// The empty-view flag is turned off before clearing, so the empty check that may follow
		// the clear leaves the placeholder unchanged instead of flashing it.
		mCurPage = 1;
		if (mIAdapter != null && mIAdapter.getAdapterDates() != null) {
			if (mEmptyViewWrapper != null) {
				mEmptyViewWrapper.setNeedShowEmptyView(false);
			}
			mIAdapter.getAdapterDates().clear();
			mIAdapter.notifyChange();
		}
	}

	/**
	 * 重置状态
	 * 常常用于点击重新加载
	 */
	public void reset() {
		// Passing false keeps the placeholder from being re-enabled; this call also ends both
		// progress states, and resetPageData afterwards forces page 1 whatever the failure path
		// chose.
		refreshOrLoadMoreFail(false);

		resetPageData();

		if (mLoadMoreFooterView != null) {
			mLoadMoreFooterView.setHasMore(true);//点击重新加载，更多数据默认为OK
		}
	}

	/**
	 * Changes both the page the next load-more requests (this value plus 1) and whether the next
	 * success counts as a refresh (only when it is 1).
	 */
	public void setCurPage(int curPage) {
		this.mCurPage = curPage;
	}

	public int getCurPage() {
		return mCurPage;
	}

	/**
	 * 是否正在刷新
	 *
	 * @return
	 */
	public boolean isRefreshing() {
		// Returns false when no layout is set.
		if (mSwipeToLoadLayout != null) {
			return mSwipeToLoadLayout.isRefreshing();
		}

		return false;
	}

	/**
	 * getAdapterDates must return the same list the adapter displays, because the helper adds to
	 * and clears it in place and then calls notifyChange.
	 */
	public interface IAdapter {
		void notifyChange();

		List getAdapterDates();
	}
}
