/*
 * Extends AgentWeb's WebChromeClient only to log each page-load progress value after handing it to
 * the default handling.
 */
package com.zalsalia.qianzhou.configure;

import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;
import com.zalsalia.qianzhou.utils.LogUtils;

public class CommonWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtils.log("onProgressChanged:" + newProgress + "  view:" + view);
    }
}
