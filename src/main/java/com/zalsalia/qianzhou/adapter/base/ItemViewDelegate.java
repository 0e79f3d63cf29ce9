/*
 * Handles one view type in a multi-type list: it claims items, names their layout and binds each
 * item into a holder.
 */
package com.zalsalia.qianzhou.adapter.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    void convert(ViewHolder holder, T t, int position);

    boolean isForViewType(T item, int position);
}
