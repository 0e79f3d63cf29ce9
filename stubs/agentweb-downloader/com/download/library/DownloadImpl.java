package com.download.library;

import android.content.Context;

/**
 * Stand-in for AgentWeb's downloader (com.download.library): the entry point; with(context)
 * starts a download request, run through Android's DownloadManager.
 */
public class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public ResourceRequest with(Context context) {
        return new ResourceRequest(context.getApplicationContext());
    }
}
