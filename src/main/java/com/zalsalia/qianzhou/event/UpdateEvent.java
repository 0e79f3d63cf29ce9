/*
 * Carries a single public message, set by the constructor, to EventBus subscribers.
 */
package com.zalsalia.qianzhou.event;

/**
 * Posted on EventBus when the downloaded update APK is ready to install.
 */
public class UpdateEvent {
    public String message;

    public UpdateEvent(String message) {
        this.message = message;
    }
}
