/*
 * Subclass that only forwards its four constructor arguments to views.RecycleViewDivider, so both
 * names build the same divider.
 */
package com.zalsalia.qianzhou.adapter;

import android.content.Context;

/**
 * The older version's name for views.RecycleViewDivider.
 */
public class RecycleViewDivider extends com.zalsalia.qianzhou.views.RecycleViewDivider {

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
