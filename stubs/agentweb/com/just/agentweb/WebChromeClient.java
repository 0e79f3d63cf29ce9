package com.just.agentweb;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb (com.just.agentweb): a WebChromeClient that hands each call on to the
 * next client of AgentWeb's chain (middleware, then the app's client, then AgentWeb's own, which
 * drives the progress indicator). An override that calls super passes the call down the chain.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    /**
     * Only onProgressChanged and onJsAlert reach the next client here. AgentWeb's WebChromeClient
     * passes every callback down its chain.
     */
    private android.webkit.WebChromeClient delegate;

    void setDelegate(android.webkit.WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return delegate != null ? delegate.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }
}
