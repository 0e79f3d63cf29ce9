/*
 * Footer view that shows load-more status text and switches between a loading indicator and a
 * no-more-data view. All constructors run initViews, which inflates view_load_more_footer, picks
 * SpinKitView on Lollipop and later or a plain ProgressBar below it, and starts in the has-more
 * state. The swipe layout's trigger callbacks then update the text as the drag, release, loading
 * and completion states arrive.
 */
package com.zalsalia.qianzhou.views.SwipetoLoadLayout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeLoadMoreTrigger;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeTrigger;

/**
 * 用于实现下拉刷新和上拉加载功能的Footerview
 */
public class LoadMoreFooterView extends RelativeLayout implements SwipeTrigger, SwipeLoadMoreTrigger {

	private TextView tvMsg;
	private SpinKitView mSpinKitView;
	private ProgressBar mProgressBar;
	private View loadMoreView;
	private View noMoreView;
	private View nomore_view;

	public LoadMoreFooterView(Context context) {
		this(context, null);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_load_more_footer, this);
		tvMsg = findViewById(R.id.tv_msg);
		noMoreView = findViewById(R.id.nomore_view);
		loadMoreView = findViewById(R.id.loadmore_view);
		mSpinKitView = findViewById(R.id.spin_kit);
		mProgressBar = findViewById(R.id.progressBar);
		// Both indicators must exist in the layout; if either is missing, both keep the visibility
		// the layout file gives them.
		if(mSpinKitView!=null&&mProgressBar!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mSpinKitView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			}else{
				mSpinKitView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
		// Starting with has-more set means the loading view, not the no-more view, is shown before
		// any result arrives.
		setHasMore(true);
	}

	/**
	 * The two views are kept mutually exclusive: true shows the loading view and hides the no-more
	 * view, false does the reverse.
	 */
	public void setHasMore(boolean hasMore) {
		if (noMoreView != null) {
			noMoreView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
		}
		if (loadMoreView != null) {
			loadMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onLoadMore() {
		tvMsg.setText(R.string.txt_tv_loading);
	}

	@Override
	public void onPrepare() {
		tvMsg.setText("");
	}

	@Override
	public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
		if (!isComplete) {
			// The comparison treats an upward drag as negative. With a footer height of 120,
			// yScrolled -150 shows the release prompt and -80 shows the pull-up prompt.
			if (yScrolled <= -getHeight()) {
				tvMsg.setText(R.string.txt_tv_release_load_more);
			} else {
				tvMsg.setText(R.string.txt_tv_pull_up_load_more);
			}
		} else {
			tvMsg.setText(R.string.txt_tv_load_complete);
		}
	}

	@Override
	public void onRelease() {
		tvMsg.setText(R.string.txt_tv_loading);
	}

	@Override
	public void onComplete() {
		tvMsg.setText(R.string.txt_tv_load_complete);
	}

	@Override
	public void onReset() {
		// After a reset the text is set back to the loading message, ready for the next load.
		tvMsg.setText(R.string.txt_tv_loading);
	}
}
