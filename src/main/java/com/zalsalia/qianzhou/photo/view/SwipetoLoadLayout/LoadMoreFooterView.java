/*
 * Footer shown under a list during pull-up loading. It inflates its layout, then rewrites a status
 * text as the swipe layout reports drag, release, loading and completion through the trigger
 * callbacks. setHasMore switches between a "no more data" view and the loading view. The helper
 * class calls setHasMore to mark the last page.
 */
package com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout;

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
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeLoadMoreTrigger;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeTrigger;

public class LoadMoreFooterView extends RelativeLayout implements SwipeTrigger, SwipeLoadMoreTrigger {

    private TextView tvMsg;
    private View noMoreView;
    private ProgressBar mProgressBar;
    private SpinKitView mSpinKitView;
    private View loadMoreView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private View nomore_view;

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_footer, this);

        // The layout must contain tv_msg, because every trigger callback writes to it without a
        // null check.
        tvMsg = (TextView) findViewById(R.id.tv_msg);

        noMoreView = findViewById(R.id.nomore_view);
        loadMoreView = findViewById(R.id.loadmore_view);
        mSpinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // SpinKitView is used from Lollipop (API 21) up and the plain ProgressBar below that. The
        // switch only runs when the layout has both views.
        if (mSpinKitView != null && mProgressBar != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSpinKitView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                mSpinKitView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
        // The footer starts in the "has more" state, with the loading view visible and the no-more
        // view gone.
        setHasMore(true);
    }

    /**
     * Each view is null-checked, so a layout missing one of them still works. True shows the
     * loading view and false shows the no-more view.
     */
    public void setHasMore(boolean isHasMore) {
        if (noMoreView != null) {
            noMoreView.setVisibility(isHasMore ? GONE : VISIBLE);
        }

        if (loadMoreView != null) {
            loadMoreView.setVisibility(isHasMore ? VISIBLE : GONE);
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
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // y is negative when the list is pulled upward, and the release prompt appears once
            // the drag reaches the footer's full height. Example: with height 120, y -130 gives
            // the release prompt and y -80 the pull-up prompt. When isComplete is true, it
            // overrides both with the completion text.
            if (y <= -getHeight()) {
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

    /**
     * Reset shows the same loading text as onLoadMore and onRelease.
     */
    @Override
    public void onReset() {
        tvMsg.setText(R.string.txt_tv_loading);
    }

}
