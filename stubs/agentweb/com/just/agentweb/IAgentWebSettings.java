package com.just.agentweb;

import android.webkit.WebView;

/**
 * Stand-in for AgentWeb (com.just.agentweb): settings that AgentWeb applies to its WebView.
 */
public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
