package com.download.library;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for AgentWeb's downloader (com.download.library): one download, set up by the
 * chained setters and run by enqueue through DownloadManager into the app's external
 * Download folder. Progress is polled on the main thread; a failed or stalled download (no new
 * bytes for blockMaxTime ms) is started again up to retry times.
 */
public class ResourceRequest {
    private final Context context;
    private final Extra extra = new Extra();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadManager downloadManager;
    private DownloadListenerAdapter listener;
    private long downloadId;
    private int attempts;
    private long startTime;
    private long lastLoaded;
    private long lastChange;

    ResourceRequest(Context context) {
        this.context = context;
    }

    public ResourceRequest url(String url) {
        extra.url = url;
        return this;
    }

    /** Reports progress every 100 ms instead of every second. */
    public ResourceRequest quickProgress() {
        extra.quickProgress = true;
        return this;
    }

    public ResourceRequest addHeader(String name, String value) {
        extra.headers.put(name, value);
        return this;
    }

    /** Shows the download in the notification bar, and keeps it there when done. */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        extra.enableIndicator = enableIndicator;
        return this;
    }

    /** Opens the file when done (unless onResult handles it), with no MD5 check. */
    public ResourceRequest autoOpenIgnoreMD5() {
        extra.autoOpen = true;
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        extra.retry = retry;
        return this;
    }

    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        extra.blockMaxTime = blockMaxTime;
        return this;
    }

    public ResourceRequest setUserAgent(String userAgent) {
        extra.userAgent = userAgent;
        return this;
    }

    public ResourceRequest setContentDisposition(String contentDisposition) {
        extra.contentDisposition = contentDisposition;
        return this;
    }

    public ResourceRequest setMimetype(String mimetype) {
        extra.mimetype = mimetype;
        return this;
    }

    public ResourceRequest setContentLength(long contentLength) {
        extra.contentLength = contentLength;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        this.listener = listener;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        startTime = SystemClock.elapsedRealtime();
        listener.onStart(extra.url, extra.userAgent, extra.contentDisposition, extra.mimetype, extra.contentLength, extra);
        submit();
    }

    private void submit() {
        try {
            // Here the file goes through Android's DownloadManager. AgentWeb's downloader fetches
            // it over its own HTTP connection instead.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(extra.url));
            for (Map.Entry<String, String> header : extra.headers.entrySet()) {
                if (!TextUtils.isEmpty(header.getKey())) {
                    request.addRequestHeader(header.getKey(), header.getValue());
                }
            }
            if (!TextUtils.isEmpty(extra.userAgent)) {
                request.addRequestHeader("User-Agent", extra.userAgent);
            }
            if (!TextUtils.isEmpty(extra.mimetype)) {
                request.setMimeType(extra.mimetype);
            }
            // The DownloadManager notification shows even when the indicator is off; the flag only
            // decides whether it stays after completion. AgentWeb's downloader shows no
            // notification when the indicator is disabled, and draws its own when it is enabled.
            request.setNotificationVisibility(extra.enableIndicator
                    ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    : DownloadManager.Request.VISIBILITY_VISIBLE);
            String fileName = URLUtil.guessFileName(extra.url, extra.contentDisposition, extra.mimetype);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadId = downloadManager.enqueue(request);
        } catch (RuntimeException e) {
            finish(e, null);
            return;
        }
        attempts++;
        lastLoaded = -1;
        lastChange = SystemClock.elapsedRealtime();
        handler.postDelayed(poll, interval());
    }

    private long interval() {
        return extra.quickProgress ? 100 : 1000;
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            int status;
            long loaded;
            long length;
            int reason;
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor == null) {
                finish(new IOException("Download " + downloadId + " is gone"), null);
                return;
            }
            try {
                if (!cursor.moveToFirst()) {
                    finish(new IOException("Download " + downloadId + " is gone"), null);
                    return;
                }
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                loaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                length = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            } finally {
                cursor.close();
            }
            long now = SystemClock.elapsedRealtime();
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                listener.onProgress(extra.url, loaded, length, now - startTime);
                finish(null, downloadManager.getUriForDownloadedFile(downloadId));
                return;
            }
            if (loaded != lastLoaded) {
                lastLoaded = loaded;
                lastChange = now;
                listener.onProgress(extra.url, loaded, length, now - startTime);
            }
            boolean failed = status == DownloadManager.STATUS_FAILED;
            if (failed || now - lastChange > extra.blockMaxTime) {
                downloadManager.remove(downloadId);
                if (attempts <= extra.retry) {
                    submit();
                } else {
                    finish(new IOException(failed ? "Download failed, reason " + reason : "Download stalled"), null);
                }
                return;
            }
            handler.postDelayed(this, interval());
        }
    };

    private void finish(Throwable throwable, Uri path) {
        boolean handled = listener.onResult(throwable, path, extra.url, extra);
        if (handled || throwable != null || !extra.autoOpen || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, downloadManager.getMimeTypeForDownloadedFile(downloadId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app opens this kind of file; it stays in the Download folder.
        }
    }
}
