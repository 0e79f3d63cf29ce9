/*
 * Holds app-wide state in static fields: the time of the last accepted click, used for debouncing,
 * and the reason the app last went to WeChat.
 */
package com.zalsalia.qianzhou.utils;

import android.os.SystemClock;

/**
 * Click debounce and the reason the app last went to WeChat.
 */
public class PhotoCommon {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts one delay back, so the first click is accepted even right after boot.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;
    private static String wxType = "";

    /**
     * True when this click comes within 500 ms of the last accepted one; the caller then ignores
     * it.
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime keeps counting through sleep and ignores changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        // Only accepted clicks move the mark. With clicks at 0, 400 and 800 ms, the second is
        // ignored and the third is accepted, because 800 is 500 or more past the mark at 0.
        lastClickTime = now;
        return false;
    }

    /**
     * "WX_LOGIN" or "WX_SHARE", read by the WeChat entry activity when WeChat answers.
     */
    public static void setWxType(String type) {
        wxType = type;
    }

    public static String getWxType() {
        return wxType;
    }
}
