package com.just.agentweb;

/**
 * Stand-in for AgentWeb (com.just.agentweb): may stop an action that needs permissions; true
 * means stopped.
 */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
