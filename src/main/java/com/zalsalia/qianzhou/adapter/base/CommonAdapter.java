/*
 * Single-layout shortcut over MultiItemTypeAdapter: the constructor registers one delegate that
 * accepts every item, inflates layoutId and hands binding to the subclass's convert.
 */
package com.zalsalia.qianzhou.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * One row type: every item uses layoutId and is bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item gives every row view type 0; a delegate added later would
                // never be chosen.
                return true;
            }
        });
    }

    /**
     * Called from onBindViewHolder with the row's item and its position.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
