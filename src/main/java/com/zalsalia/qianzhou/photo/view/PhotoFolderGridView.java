/*
 * A GridView whose measured height covers all of its rows instead of being limited by its parent.
 */
package com.zalsalia.qianzhou.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PhotoFolderGridView extends GridView {
    public PhotoFolderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoFolderGridView(Context context) {
        super(context);
    }

    public PhotoFolderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec holds, so AT_MOST lets the
        // grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
