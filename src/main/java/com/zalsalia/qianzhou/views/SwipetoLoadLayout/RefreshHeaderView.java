/*
 * Header view that shows pull-to-refresh status text while the swipe layout reports drag and
 * refresh states. All constructors run initViews, which inflates view_refresh_header and picks
 * SpinKitView on Lollipop and later or a plain ProgressBar below it. onMove switches between the
 * pull and release prompts by comparing the drag distance with the header's own height, and the
 * refresh, complete and reset callbacks set their own messages. Unlike the footer, it has no
 * has-more state.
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
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeRefreshTrigger;
import com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils.SwipeTrigger;

/**
 * 用于实现下拉刷新和上拉加载功能的Headerview
 */
public class RefreshHeaderView extends RelativeLayout implements SwipeRefreshTrigger, SwipeTrigger {

	private TextView tvMsg;
	private SpinKitView mSpinKitView;
	private ProgressBar mProgressBar;

	public RefreshHeaderView(Context context) {
		this(context, null);
	}

	public RefreshHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_header, this);
		tvMsg = findViewById(R.id.tv_msg);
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
	}

	@Override
	public void onRefresh() {
		tvMsg.setText(R.string.txt_tv_refreshing);
	}

	@Override
	public void onPrepare() {
		tvMsg.setText("");
	}

	@Override
	public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
		if (!isComplete) {
			// A downward drag counts as positive here. With a header height of 150, yScrolled 160
			// shows the release prompt and 100 shows the pull-down prompt.
			if (yScrolled >= getHeight()) {
				tvMsg.setText(R.string.txt_tv_release_refresh);
			} else {
				tvMsg.setText(R.string.txt_tv_pull_down_refresh);
			}
		} else {
			tvMsg.setText(R.string.txt_tv_refresh_complete);
		}
	}

	/**
	 * Leaves the text as the last onMove set it; onRefresh sets the refreshing text once the
	 * refresh starts.
	 */
	@Override
	public void onRelease() {

	}

	@Override
	public void onComplete() {
		tvMsg.setText(R.string.txt_tv_refresh_complete);
	}

	@Override
	public void onReset() {
		// Returns to the pull-down prompt so the header is ready for the next gesture.
		tvMsg.setText(R.string.txt_tv_pull_down_refresh);
	}
}
