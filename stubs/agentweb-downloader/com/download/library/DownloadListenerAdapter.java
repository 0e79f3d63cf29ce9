package com.download.library;

import android.net.Uri;

/**
 * Stand-in for AgentWeb's downloader (com.download.library): the callbacks of one download, on
 * the main thread. onResult gets the error (null on success) and the file's Uri; returning true
 * means the result is handled, so an auto-open request does not open the file.
 */
public class DownloadListenerAdapter implements DownloadingListener {

    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
