/*
 * Header shown above a list during pull-down refresh. It inflates its layout and rewrites a status
 * text as the swipe layout reports drag, refresh and completion through the trigger callbacks.
 * When the layout has both views, it shows a SpinKitView from Lollipop up and a ProgressBar below
 * that, like the footer.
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
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeRefreshTrigger;
import com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout.utils.SwipeTrigger;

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
        LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_header, this);
        // The layout must contain tv_msg, since every callback writes to it without a null check.
        tvMsg = (TextView) findViewById(R.id.tv_msg);


        mSpinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (mSpinKitView != null && mProgressBar != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSpinKitView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            } else {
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
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // y grows as the header is pulled down, and reaching the header's own height switches
            // to the release prompt. Example: with height 150, y 160 gives the release text and y
            // 90 the pull-down text. When isComplete is true, it overrides both with the
            // completion text.
            if (y >= getHeight()) {
                tvMsg.setText(R.string.txt_tv_release_refresh);
            } else {
                tvMsg.setText(R.string.txt_tv_pull_down_refresh);
            }
        } else {
            tvMsg.setText(R.string.txt_tv_refresh_complete);
        }
    }

    /**
     * Release changes nothing, so the text keeps whatever onMove last set.
     */
    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        tvMsg.setText(R.string.txt_tv_refresh_complete);
    }

    /**
     * Reset restores the pull-down prompt, the same text onMove shows below the threshold.
     */
    @Override
    public void onReset() {
        tvMsg.setText(R.string.txt_tv_pull_down_refresh);
    }
}
