package com.just.agentweb;

/**
 * Stand-in for AgentWeb (com.just.agentweb): a WebViewClient placed before the app's client;
 * calls it passes to super go on to the app's client.
 */
public class MiddlewareWebClientBase extends WebViewClient {
}
