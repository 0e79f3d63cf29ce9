/*
 * Shows a full-screen popup holding an AgentWeb page for the given address, after first mapping
 * that address through GlobalField.server. The constructor builds the web view inside
 * linear_user_agreement_container, using settings from getSettings and the mWebViewClient field,
 * and starts loading the page at once. The back layout closes the popup through onClick. Downloads
 * started from the page go through a DefaultDownloadImpl whose requests are built and queued by
 * DownloadImpl.
 */
package com.zalsalia.qianzhou.popu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.configure.CommonWebChromeClient;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class UserAgreementPopu implements View.OnClickListener {

    MyPopu myPopu;

    /**
     * The activity hosts AgentWeb and is the context for download requests, while the separate
     * Context is used only to build the popup.
     */
    Activity activity;
    LinearLayout linear_user_agreement_back, linear_user_agreement_container;
    protected AgentWeb mAgentWeb;
    private MiddlewareWebClientBase mMiddleWareWebClient;
    private MiddlewareWebChromeBase mMiddleWareWebChrome;

    public UserAgreementPopu(Context context, Activity activity, String url) {
        // The incoming address is replaced by the result of GlobalField.server, and that value is
        // used for both the extra header and the load.
        url = com.zalsalia.qianzhou.http.GlobalField.server(url);
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_user_agreement);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.activity = activity;
        linear_user_agreement_back = myPopu.getLinearLayout(R.id.linear_user_agreement_back);
        linear_user_agreement_container = myPopu.getLinearLayout(R.id.linear_user_agreement_container);
        linear_user_agreement_back.setOnClickListener(this);
        long startTimes = System.currentTimeMillis();

        // LayoutParams(-1, -1) means MATCH_PARENT in both directions, so the web view fills the
        // container. go(url) starts loading before the constructor returns. mWebViewClient is
        // already set here, because field initialisers run before the constructor body.
        mAgentWeb = AgentWeb.with(activity)
                .setAgentWebParent((LinearLayout) linear_user_agreement_container, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 2)
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(new CommonWebChromeClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .useMiddlewareWebChrome(mMiddleWareWebChrome)
                .additionalHttpHeader(url, "cookie", "YOUR_COOKIE_VALUE")
                .useMiddlewareWebClient(mMiddleWareWebClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

    }

    /**
     * Returns a new settings object on each call. It keeps the AgentWeb handed to
     * bindAgentWebSupport so that setDownloader can reach its permission interceptor, which works
     * only once that binding has happened.
     */
    public IAgentWebSettings getSettings() {

        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The incoming downloadListener is replaced with a DefaultDownloadImpl. The web
                // view's context is cast to Activity, and that cast throws ClassCastException if
                // the context is anything else.
                return super.setDownloader(webView,
                        new DefaultDownloadImpl((Activity) webView.getContext(), webView, this.mAgentWeb.getPermissionInterceptor()) {
                            @Override
                            protected ResourceRequest createResourceRequest(String url) {
                                // Each download request runs against the popup's activity, with
                                // quick progress, the indicator on, autoOpenIgnoreMD5 set, up to 5
                                // retries and a block time of 10 * 10000 = 100000.
                                return DownloadImpl.getInstance()
                                        .with(UserAgreementPopu.this.activity)
                                        .url(url)
                                        .quickProgress()
                                        .addHeader("", "")
                                        .setEnableIndicator(true)
                                        .autoOpenIgnoreMD5()
                                        .setRetry(5)
                                        .setBlockMaxTime(10 * 10000);
                            }

                            @Override
                            protected void taskEnqueue(ResourceRequest resourceRequest) {
                                // Every override in this listener only forwards to
                                // DownloadListenerAdapter, so the behaviour and the return value
                                // of onResult are the adapter's own.
                                resourceRequest.enqueue(new DownloadListenerAdapter() {
                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                    }

                                    @Override
                                    @DownloadingListener.MainThread
                                    public void onProgress(String url, long loaded, long length, long usedTime) {
                                        super.onProgress(url, loaded, length, usedTime);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                        return super.onResult(throwable, path, url, extra);
                                    }

                                });
                            }
                        });
            }

        };
    }

    /**
     * This is assigned during field initialisation, which Java runs before the constructor body,
     * so it is non-null when the AgentWeb builder reads it.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.log("BaseWebActivity onPageStarted");
        }



    };
    @Override
    public void onClick(View v) {
        // A click for which PhotoCommon.isFastClick returns true is ignored, and the popup stays
        // open.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_user_agreement_back:
                myPopu.dismiss();
                break;
        }
    }

}
