/*
 * Callback that receives the posted argument array as a single Object.
 */
package com.zalsalia.qianzhou.Observer;

public interface MyObserver {
    void notifity(Object obs);
}
