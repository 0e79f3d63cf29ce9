/*
 * Logs every URL-loading decision in AgentWeb's web-client middleware chain with a running count,
 * and returns whatever the rest of the chain decides.
 */
package com.zalsalia.qianzhou.configure;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebClientBase;
import com.zalsalia.qianzhou.utils.LogUtils;

/**
 * middlewareWebClientBase
 */

public class MiddlewareWebViewClient extends MiddlewareWebClientBase {
    /**
     * Static, so one counter is shared by both overloads and all instances; it is never reset and
     * is incremented without synchronization.
     */
    private static int count = 1;
    /**
     * 如果不需要其他对WebView配置，该类可以省略
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // count++ logs the current value before incrementing it, so the first logged load shows
        // c:1.
        LogUtils.log("MiddlewareWebViewClient -- >  shouldOverrideUrlLoading:" + request.getUrl().toString() + "  c:" + (count++));
        return super.shouldOverrideUrlLoading(view, request);
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.log("MiddlewareWebViewClient -- >  shouldOverrideUrlLoading:" + url + "  c:" + (count++));
        return super.shouldOverrideUrlLoading(view, url);
    }
}
