/*
 * Gives the screen's width and height in pixels from the system's display metrics, so no Context
 * is needed.
 */
package com.zalsalia.qianzhou.utils;

import android.content.res.Resources;

/**
 * Screen size in pixels, from the system display metrics.
 */
public class ViewUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
