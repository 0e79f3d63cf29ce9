/*
 * Draws the platform's plain spinner, not SpinKit's animated sprites.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for SpinKit's SpinKitView: an indeterminate spinning progress view, usable from
 * layouts by class name (the library's own style attributes are not read).
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
