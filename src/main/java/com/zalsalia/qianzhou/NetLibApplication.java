/*
 * Lazily created single holder for the application context, built with double-checked locking on
 * the class; getAppContext returns null until init has been called.
 */
package com.zalsalia.qianzhou;

import android.content.Context;

public class NetLibApplication {
    private static NetLibApplication netLibApplication;
    private Context appContext;

    public static NetLibApplication getInstance() {
        if (netLibApplication == null) {
            synchronized (NetLibApplication.class) {
                if (netLibApplication == null) {
                    netLibApplication = new NetLibApplication();
                }
            }
        }
        return netLibApplication;
    }

    public void init(Context appContext) {
        // Keeps the application context rather than the one passed, so a passed activity is not
        // held.
        this.appContext = appContext.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}
