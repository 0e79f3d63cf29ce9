/*
 * Callback contract for plain MyObservable subscribers, which receive each post's argument array.
 */
package com.zalsalia.qianzhou.observers;

public interface MyObserver {

    void notifity(Object data);
}
