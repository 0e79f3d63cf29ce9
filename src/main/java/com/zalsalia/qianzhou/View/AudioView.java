/*
 * Keeps the name View.AudioView usable by subclassing views.AudioView and passing each of the
 * three standard view constructors straight to it, with no behaviour of its own.
 */
package com.zalsalia.qianzhou.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older version's name for views.AudioView.
 */
public class AudioView extends com.zalsalia.qianzhou.views.AudioView {

    public AudioView(Context context) {
        super(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
