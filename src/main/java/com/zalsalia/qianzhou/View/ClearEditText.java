/*
 * Keeps the name View.ClearEditText usable by subclassing views.ClearEditText and passing each of
 * the three standard view constructors straight to it, adding nothing else.
 */
package com.zalsalia.qianzhou.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older version's name for views.ClearEditText.
 */
public class ClearEditText extends com.zalsalia.qianzhou.views.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
