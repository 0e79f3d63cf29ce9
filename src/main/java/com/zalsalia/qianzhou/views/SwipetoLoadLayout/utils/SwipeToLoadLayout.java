/*
 * Moves a header, a scrolling target and a footer together by one offset, so pulling past either
 * end reveals the matching trigger; mStatus tracks whether a swipe, refresh or load is active. The
 * touch methods decide when a swipe starts and turn finger distance into an offset. moveTo shifts
 * every child and reports the offset to the visible trigger, and animateTo drives moveTo for
 * releases, starts and returns. Once started, a refresh or load ends only through
 * setRefreshing(false) or setLoadingMore(false).
 */
package com.zalsalia.qianzhou.views.SwipetoLoadLayout.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;


/**
 * Pull-down refresh and pull-up load more around one scrolling target. The children are the
 * header (a SwipeRefreshTrigger), the target and the footer (a SwipeLoadMoreTrigger), in any
 * order. The header sits above the top edge and the footer below the bottom edge; pulling moves
 * all three by half the finger's distance. Releasing past the header's (footer's) height starts
 * the refresh (load more), which stays until setRefreshing(false) (setLoadingMore(false)).
 */
public class SwipeToLoadLayout extends ViewGroup {
    /**
     * Positive statuses belong to the header and negative ones to the footer, matching the sign of
     * mOffset.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_SWIPING_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_LOAD_MORE = -1;
    private static final int STATUS_LOADING_MORE = -2;
    private static final float DRAG_RATIO = 0.5f;
    private static final int SCROLL_DURATION = 200;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private int mStatus = STATUS_IDLE;
    /** How far the content is moved: above 0 the header shows, below 0 the footer. */
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;
    /**
     * The one scroll animation running, or null. Starting a new one always cancels this one first.
     */
    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A header must implement both trigger interfaces. The first child that is neither
            // trigger becomes the target; any further plain children are never laid out.
            if (child instanceof SwipeRefreshTrigger && child instanceof SwipeTrigger) {
                mHeaderView = child;
            } else if (child instanceof SwipeLoadMoreTrigger && child instanceof SwipeTrigger) {
                mFooterView = child;
            } else if (mTargetView == null) {
                mTargetView = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's own size comes from the default measuring. The target is then forced to
        // exactly that size, while the triggers are measured against the parent's specs and keep
        // their own heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mTargetView) {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mHeaderView != null) {
            // Layout always reapplies mOffset, so a relayout in the middle of a swipe keeps the
            // children where moveTo put them. At offset 0 the header ends at the top edge and the
            // footer starts at the bottom edge.
            mHeaderView.layout(0, mOffset - mHeaderView.getMeasuredHeight(), width, mOffset);
        }
        if (mTargetView != null) {
            mTargetView.layout(0, mOffset, width, mOffset + height);
        }
        if (mFooterView != null) {
            mFooterView.layout(0, height + mOffset, width, height + mOffset + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true on a MOVE takes the rest of the gesture away from the target.
                return startSwiping(ev.getY());
        }
        return isSwiping();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claims the gesture when no child did, so that later MOVE events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startSwiping(ev.getY())) {
                    int offset = (int) ((ev.getY() - mDownY) * DRAG_RATIO);
                    // The offset is clamped to the swipe's own side, so pushing back past the
                    // start stops at 0 instead of revealing the other trigger.
                    moveTo(mStatus == STATUS_SWIPING_REFRESH ? Math.max(0, offset) : Math.min(0, offset), false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == STATUS_SWIPING_REFRESH) {
                    ((SwipeTrigger) mHeaderView).onRelease();
                    // The release threshold is the trigger's full height in offset units, which is
                    // twice that in finger travel: a 120 px header needs 240 px of pull after the
                    // swipe starts.
                    if (mOffset >= mHeaderView.getHeight()) {
                        startRefresh(false);
                    } else {
                        backToIdle(mHeaderView, false);
                    }
                } else if (mStatus == STATUS_SWIPING_LOAD_MORE) {
                    ((SwipeTrigger) mFooterView).onRelease();
                    if (-mOffset >= mFooterView.getHeight()) {
                        startLoadMore(false);
                    } else {
                        backToIdle(mFooterView, false);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a swipe when the finger has moved past the touch slop towards an enabled end that the
     * target cannot scroll to by itself. Returns whether a swipe is going on.
     */
    private boolean startSwiping(float y) {
        if (mStatus == STATUS_IDLE && mTargetView != null) {
            float dy = y - mDownY;
            // canScrollVertically(-1) is true while the target can still scroll up, so a refresh
            // swipe starts only at the top of the content.
            if (dy > mTouchSlop && mRefreshEnabled && mHeaderView != null && !mTargetView.canScrollVertically(-1)) {
                beginSwipe(STATUS_SWIPING_REFRESH, mHeaderView, y);
            } else if (dy < -mTouchSlop && mLoadMoreEnabled && mFooterView != null && !mTargetView.canScrollVertically(1)) {
                beginSwipe(STATUS_SWIPING_LOAD_MORE, mFooterView, y);
            }
        }
        return isSwiping();
    }

    private void beginSwipe(int status, View trigger, float y) {
        // Stops a running scroll-back so the new swipe starts from the current offset.
        cancelAnimation();
        mStatus = status;
        // Moving the origin to the point where the slop was passed keeps the slop out of the
        // offset. For example, a press at 100 that starts swiping at 120 with a slop of 16, then
        // moves to 320, gives an offset of (320 - 120) * 0.5 = 100.
        mDownY = y;
        ((SwipeTrigger) trigger).onPrepare();
    }

    private boolean isSwiping() {
        return mStatus == STATUS_SWIPING_REFRESH || mStatus == STATUS_SWIPING_LOAD_MORE;
    }

    private void startRefresh(boolean automatic) {
        mStatus = STATUS_REFRESHING;
        // The header settles at its own height and stays there until setRefreshing(false). The
        // automatic flag reaches the trigger through onMove.
        animateTo(mHeaderView.getHeight(), automatic, false, null);
        ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore(boolean automatic) {
        mStatus = STATUS_LOADING_MORE;
        animateTo(-mFooterView.getHeight(), automatic, false, null);
        ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Scrolls back to the resting position; the trigger that was showing gets onReset at the end.
     */
    private void backToIdle(final View trigger, boolean complete) {
        // The status becomes idle at once, so a new swipe can begin during the scroll-back. That
        // swipe cancels this animation, and onReset is then not called.
        mStatus = STATUS_IDLE;
        animateTo(0, false, complete, new Runnable() {
            @Override
            public void run() {
                ((SwipeTrigger) trigger).onReset();
            }
        });
    }

    private void animateTo(int offset, final boolean automatic, final boolean complete, final Runnable end) {
        cancelAnimation();
        // Already in place: there is no animation, and the end action runs immediately.
        if (offset == mOffset) {
            if (end != null) {
                end.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), complete, automatic);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel also delivers onAnimationEnd, so this flag keeps a replaced animation
                // from running its end action.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void moveTo(int offset, boolean complete, boolean automatic) {
        int delta = offset - mOffset;
        // Children are offset directly instead of being laid out again. mOffset is updated first
        // so that any later onLayout agrees with where they are.
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        // Only the trigger on the side of the offset is told about the move; at 0 neither is.
        View trigger = offset > 0 ? mHeaderView : offset < 0 ? mFooterView : null;
        if (trigger != null) {
            ((SwipeTrigger) trigger).onMove(offset, complete, automatic);
        }
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    /**
     * true starts a refresh as if pulled (header shown, listener called) unless one is running or
     * refresh is disabled; false ends a running refresh and scrolls the header away.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Ignored while a swipe, load or refresh is already in progress.
            if (mStatus == STATUS_IDLE && mRefreshEnabled && mHeaderView != null) {
                ((SwipeTrigger) mHeaderView).onPrepare();
                startRefresh(true);
            }
        } else if (mStatus == STATUS_REFRESHING) {
            ((SwipeTrigger) mHeaderView).onComplete();
            backToIdle(mHeaderView, true);
        }
    }

    /**
     * Same as setRefreshing, for the footer and the load-more listener.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mStatus == STATUS_IDLE && mLoadMoreEnabled && mFooterView != null) {
                ((SwipeTrigger) mFooterView).onPrepare();
                startLoadMore(true);
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            ((SwipeTrigger) mFooterView).onComplete();
            backToIdle(mFooterView, true);
        }
    }
}
