/*
 * Stores simple values in one private preferences file reached through the application, so any
 * class can read or write without a Context. Each put is saved with apply. apply updates the
 * in-memory copy at once and writes to disk in the background, so a get straight after a put sees
 * the new value.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsalia.qianzhou.MyApplication;

/**
 * App-wide preferences in one file, reached through the application context. A missing string
 * reads as "", a missing long as 0.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "qianzhou";

    private static SharedPreferences sp() {
        // Looked up on every call. Android keeps one instance per file name, so every lookup after
        // the first is cheap.
        return MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // Putting a null value removes the key, so getString then returns the default.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * Reading a key with a different type of getter from the one it was stored with throws
     * ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
