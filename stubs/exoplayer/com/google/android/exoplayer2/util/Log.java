package com.google.android.exoplayer2.util;

/**
 * Stand-in for ExoPlayer's Log (com.google.android.exoplayer2.util.Log): hands the call on to
 * android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
