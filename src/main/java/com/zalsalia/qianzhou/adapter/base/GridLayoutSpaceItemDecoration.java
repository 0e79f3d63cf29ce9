/*
 * Spaces out grid items in a RecyclerView. Every item gets the horizontal space on both sides and
 * the vertical space below it, and the first row also gets the vertical space above.
 */
package com.zalsalia.qianzhou.adapter.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridLayoutSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spanCount;

    int mVerticalSpace;
    int mHorizantolSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPos = parent.getChildAdapterPosition(view);
        // Positions below spanCount form the first row. With spanCount 3, items 0 to 2 get top
        // space, and item 3 is separated from the row above by that row's bottom space.
        if (itemPos < spanCount) {
            outRect.top = mVerticalSpace;
        }
        outRect.left = mHorizantolSpace;
        outRect.right = mHorizantolSpace;
        outRect.bottom = mVerticalSpace;
    }

    public GridLayoutSpaceItemDecoration(int spanCount, int horizantolSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.mHorizantolSpace = horizantolSpace;
        this.mVerticalSpace = verticalSpace;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}
