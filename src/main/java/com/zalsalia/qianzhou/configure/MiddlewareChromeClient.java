/*
 * Sits in AgentWeb's chrome-client middleware chain. It logs JavaScript alerts and progress
 * updates, then passes each event on through super so later links still see it.
 */
package com.zalsalia.qianzhou.configure;

import android.webkit.JsResult;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebChromeBase;
import com.zalsalia.qianzhou.utils.LogUtils;

/**
 * middlewareWebChromeBase
 */

public class MiddlewareChromeClient extends MiddlewareWebChromeBase {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils.log("onJsAlert:" + url);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Unlike CommonWebChromeClient, this logs no progress value.
        LogUtils.log("onProgressChanged:");
    }

}
