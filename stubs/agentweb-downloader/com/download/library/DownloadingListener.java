package com.download.library;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for AgentWeb's downloader (com.download.library): progress of a download, reported
 * on the main thread (lengths in bytes, -1 while unknown; usedTime in ms).
 */
public interface DownloadingListener {

    /** Marks a callback that runs on the main thread. */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    @MainThread
    void onProgress(String url, long loaded, long length, long usedTime);
}
