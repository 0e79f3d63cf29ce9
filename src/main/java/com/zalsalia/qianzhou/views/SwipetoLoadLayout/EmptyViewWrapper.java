/*
 * Shows a placeholder view while a RecyclerView's adapter holds no items and hides it once items
 * exist. setRecyclerView captures the adapter, setEmptyView supplies the placeholder, and init
 * registers an observer on that adapter. On change, insert and remove notifications the observer
 * rechecks the item count, but it toggles the placeholder only while isNeedShowEmptyView is true.
 */
package com.zalsalia.qianzhou.views.SwipetoLoadLayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView空数据处理
 *
 */
public class EmptyViewWrapper {
	private static final String TAG = "EmptyViewWrapper";

	private View mEmptyView;
	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	/**
	 * Defaults to false, so the placeholder is never toggled until setNeedShowEmptyView(true) is
	 * called.
	 */
	private boolean isNeedShowEmptyView;

	/**
	 * The adapter is read only here, so it must already be attached to the RecyclerView; an
	 * adapter set later is not observed.
	 */
	public void setRecyclerView(RecyclerView recyclerView) {
		this.mRecyclerView = recyclerView;
		if (mRecyclerView != null) {
			mAdapter = mRecyclerView.getAdapter();
		}
	}

	public void setEmptyView(View emptyView) {
		this.mEmptyView = emptyView;
	}


	public void init() {
		handleAdapterObserver();
	}

	private void checkIfEmpty() {
		if (mEmptyView != null && mRecyclerView.getAdapter() != null) {
			if (isNeedShowEmptyView) {
				// With 0 items the placeholder becomes VISIBLE; with 3 items it becomes GONE.
				// While the flag is false its visibility stays as it was.
				final boolean emptyViewVisible = mRecyclerView.getAdapter().getItemCount() == 0;
				mEmptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
			}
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

	public void handleAdapterObserver() {
		if (mAdapter != null) {
			mAdapter.registerAdapterDataObserver(observer);
		}
	}

	public boolean isNeedShowEmptyView() {
		return isNeedShowEmptyView;
	}

	public void setNeedShowEmptyView(boolean needShowEmptyView) {
		isNeedShowEmptyView = needShowEmptyView;
	}
}
