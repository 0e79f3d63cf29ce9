/*
 * Shows or hides an empty-state view depending on whether a RecyclerView's adapter has items.
 * Callers set the RecyclerView and the empty view, then call init, which registers a data observer
 * on the adapter. A changed, inserted or removed notification re-checks the item count. The check
 * only acts while the show flag is true, so until that flag is set the view's visibility is left
 * as it was.
 */
package com.zalsalia.qianzhou.photo.view.SwipetoLoadLayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewWrapper {
    private static final String TAG = "EmptyViewWrapper";
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private boolean isNeedShowEmptyView;
    private RecyclerView.Adapter mAdapter;


    /**
     * The adapter is read only here, so it must already be attached to the RecyclerView. Passing
     * null keeps whatever adapter was captured earlier.
     */
    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
        if (mRecyclerView != null)
            mAdapter = mRecyclerView.getAdapter();
    }

    public void setEmptyView(View mEmptyView) {
        this.mEmptyView = mEmptyView;
    }


    public void init() {
        handleAdapterObserver();
    }

    /**
     * mRecyclerView is dereferenced without a check, so it must be set before any notification
     * arrives. A count of zero shows the empty view and any other count hides it.
     */
    private void checkIfEmpty() {
        if (mEmptyView != null && mRecyclerView.getAdapter() != null) {
            if (isNeedShowEmptyView) {
                final boolean emptyViewVisible = mRecyclerView.getAdapter().getItemCount() == 0;
                mEmptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void handleAdapterObserver() {
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(observer);
        }
    }

    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };


    public boolean isNeedShowEmptyView() {
        return isNeedShowEmptyView;
    }

    public void setNeedShowEmptyView(boolean needShowEmptyView) {
        isNeedShowEmptyView = needShowEmptyView;
    }
}
