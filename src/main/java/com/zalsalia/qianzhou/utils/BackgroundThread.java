/*
 * Lazily starts one background-priority HandlerThread on the first postDelayed and queues all
 * runnables on its looper, so they run one after another on that thread.
 */
package com.zalsalia.qianzhou.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * One shared background thread for delayed work off the main thread.
 */
public class BackgroundThread extends HandlerThread {
    private static BackgroundThread instance;
    private static Handler handler;

    private BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static synchronized Handler getHandler() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            // The handler is made after start because getLooper needs the thread running;
            // getLooper waits until the looper exists.
            handler = new Handler(instance.getLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
