/*
 * Builds an AgentWeb browser inside the layout's lineWebView container and loads a page whose
 * address and screen title arrive as the intent extras "url" and "title". buildIntent writes those
 * extras, initParms reads them back into url and customTitle, and doBusiness sends the stored url
 * through GlobalField.server to the loader. The view and click hooks are left empty because the
 * browser builds its own views.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.configure.CommonWebChromeClient;
import com.zalsalia.qianzhou.configure.MiddlewareChromeClient;
import com.zalsalia.qianzhou.configure.MiddlewareWebViewClient;
import com.zalsalia.qianzhou.http.GlobalField;

/**
 * Shows the web page at the given URL under the given title.
 */
public class WebViewActivity extends BaseActivity {
    private String url;

    public static Intent buildIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public void initParms(Bundle parms) {
        // parms is dereferenced, so it must be non-null; a missing key gives null, and that null
        // reaches GlobalField.server unchanged.
        url = parms.getString("url");
        customTitle = parms.getString("title");
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_web_view;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // In Android layout params, -1 is MATCH_PARENT, so the web view fills the container both
        // ways; the agentweb_error_page layout is given as the view for main-frame load errors.
        AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.lineWebView), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 2)
                .setWebChromeClient(new CommonWebChromeClient())
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .useMiddlewareWebChrome(new MiddlewareChromeClient())
                .useMiddlewareWebClient(new MiddlewareWebViewClient())
                .createAgentWeb()
                .ready()
                .go(GlobalField.server(url));
    }

    @Override
    public void setOnClickListener() {

    }
}
