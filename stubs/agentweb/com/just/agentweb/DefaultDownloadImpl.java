package com.just.agentweb;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.ResourceRequest;

/**
 * Stand-in for AgentWeb (com.just.agentweb): the WebView's download listener. Each download is
 * built by createResourceRequest and handed to taskEnqueue (both overridable), which runs it
 * through the downloader (com.download.library, over DownloadManager).
 */
public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;
    private final WebView webView;
    private final PermissionInterceptor permissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
        this.webView = webView;
        this.permissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Here the permission list is empty and no permission is requested. AgentWeb's
        // DefaultDownloadImpl checks storage permission before it starts a download.
        if (permissionInterceptor != null && permissionInterceptor.intercept(webView.getUrl(), new String[0], "Download")) {
            return;
        }
        ResourceRequest request = createResourceRequest(url);
        request.setUserAgent(userAgent);
        request.setContentDisposition(contentDisposition);
        request.setMimetype(mimetype);
        request.setContentLength(contentLength);
        taskEnqueue(request);
    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance().with(activity).url(url);
    }

    protected void taskEnqueue(ResourceRequest resourceRequest) {
        resourceRequest.enqueue(new DownloadListenerAdapter());
    }
}
