/*
 * Sends info and error messages to logcat under the one tag qianzhou, so they can be filtered
 * together.
 */
package com.zalsalia.qianzhou.utils;

import android.util.Log;

/**
 * The app's log calls, written to logcat under one tag.
 */
public class LogUtils {
    private static final String TAG = "qianzhou";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
