package com.just.agentweb;

/**
 * Stand-in for AgentWeb (com.just.agentweb): a WebChromeClient placed before the app's client;
 * calls it passes to super go on to the app's client.
 */
public class MiddlewareWebChromeBase extends WebChromeClient {
}
