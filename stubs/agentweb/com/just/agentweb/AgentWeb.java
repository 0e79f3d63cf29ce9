package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AgentWeb (com.just.agentweb): builds a WebView (with the Activity as its context)
 * inside the given parent, with a progress bar on top, the given settings, the client chains
 * (middleware, the app's client, then AgentWeb's own), extra headers per origin, the error view
 * and the downloader; go(url) loads the page.
 */
public class AgentWeb {

    public enum SecurityType {
        /** Removes the JavaScript bridges that old WebViews add on their own. */
        STRICT_CHECK
    }

    private final Activity activity;
    private final Builder builder;
    private final FrameLayout frame;
    private final WebView webView;
    private final ProgressBar indicator;
    private PermissionInterceptor permissionInterceptor;
    private View errorView;
    private boolean errorShown;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(new Builder(activity));
    }

    private AgentWeb(Builder b) {
        activity = b.activity;
        builder = b;
        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (b.indicatorHeightDp > 0) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (b.indicatorColor != -1) {
                indicator.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
            }
            int height = (int) (b.indicatorHeightDp * activity.getResources().getDisplayMetrics().density + 0.5f);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        } else {
            indicator = null;
        }
        b.parent.addView(frame, b.layoutParams);
        if (b.securityType == SecurityType.STRICT_CHECK) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // AgentWeb's own chrome client also shows JavaScript dialogs and the file chooser. This
        // one only drives the progress bar, so those calls get the platform defaults.
        WebChromeClient ownChrome = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        };
        android.webkit.WebChromeClient chrome = chain(b.webChromeClient, ownChrome);
        webView.setWebChromeClient(chain(b.middlewareWebChrome, chrome));
        WebViewClient ownClient = new DefaultWebClient(this, activity, b.openOtherPageWays, b.interceptUnknownUrl);
        android.webkit.WebViewClient client = chain(b.webViewClient, ownClient);
        webView.setWebViewClient(chain(b.middlewareWebClient, client));
    }

    private static android.webkit.WebChromeClient chain(WebChromeClient head, android.webkit.WebChromeClient next) {
        if (head == null) {
            return next;
        }
        head.setDelegate(next);
        return head;
    }

    private static android.webkit.WebViewClient chain(WebViewClient head, android.webkit.WebViewClient next) {
        if (head == null) {
            return next;
        }
        head.setDelegate(next);
        return head;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    private void applySettings() {
        IAgentWebSettings settings = builder.settings;
        if (settings == null) {
            return;
        }
        settings.toSetting(webView);
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        if (settings instanceof WebListenerManager) {
            ((WebListenerManager) settings).setDownloader(webView, new DefaultDownloadImpl(activity, webView, permissionInterceptor));
        }
    }

    Map<String, String> headersFor(String url) {
        Map<String, String> headers = builder.headers.get(origin(url));
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    void showErrorView() {
        errorShown = true;
        // Without an error layout, nothing covers the failed page here. AgentWeb falls back to its
        // own built-in error page.
        if (builder.errorLayout == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(builder.errorLayout, frame, false);
            View clickView = builder.errorClickId == -1 ? errorView : errorView.findViewById(builder.errorClickId);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorView();
                    webView.reload();
                }
            });
            frame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    void hideErrorView() {
        errorShown = false;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    void onPageFinished() {
        if (!errorShown) {
            hideErrorView();
        }
    }

    private static class Builder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        int indicatorColor = -1;
        int indicatorHeightDp;
        IAgentWebSettings settings;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        SecurityType securityType;
        int errorLayout;
        int errorClickId = -1;
        MiddlewareWebChromeBase middlewareWebChrome;
        MiddlewareWebClientBase middlewareWebClient;
        final Map<String, Map<String, String>> headers = new HashMap<>();
        DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        boolean interceptUnknownUrl;

        Builder(Activity activity) {
            this.activity = activity;
        }
    }

    public static class AgentBuilder {
        private final Builder b;

        AgentBuilder(Builder b) {
            this.b = b;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            b.parent = parent;
            b.layoutParams = layoutParams;
            return new IndicatorBuilder(b);
        }
    }

    public static class IndicatorBuilder {
        private final Builder b;

        IndicatorBuilder(Builder b) {
            this.b = b;
        }

        /** color -1 keeps the theme's colour; the height is in dp. */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            b.indicatorColor = color;
            b.indicatorHeightDp = heightDp;
            return new CommonBuilder(b);
        }
    }

    public static class CommonBuilder {
        private final Builder b;

        CommonBuilder(Builder b) {
            this.b = b;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            b.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            b.webViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            b.webChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            b.securityType = securityType;
            return this;
        }

        /** clickViewId -1 makes the whole error view reload the page when tapped. */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            b.errorLayout = layoutRes;
            b.errorClickId = clickViewId;
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            b.middlewareWebChrome = middleware;
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            b.middlewareWebClient = middleware;
            return this;
        }

        /** Sends the header with every page loaded from the origin of url. */
        public CommonBuilder additionalHttpHeader(String url, String name, String value) {
            String origin = origin(url);
            Map<String, String> headers = b.headers.get(origin);
            if (headers == null) {
                headers = new HashMap<>();
                b.headers.put(origin, headers);
            }
            headers.put(name, value);
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            b.openOtherPageWays = ways;
            return this;
        }

        /** Links that no app handles are not loaded. */
        public CommonBuilder interceptUnkownUrl() {
            b.interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(b));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!ready) {
                agentWeb.applySettings();
                ready = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            agentWeb.webView.loadUrl(url, agentWeb.headersFor(url));
            return agentWeb;
        }
    }
}
