/*
 * Contract for registering DisposableObservers under a tag so they can be removed, or cancelled
 * one at a time or all together.
 */
package com.zalsalia.qianzhou.manager;

import io.reactivex.observers.DisposableObserver;

public interface RxActionManager<T> {
    void add(T tag,DisposableObserver disposableObserver);

    void remove(T tag);

    void cancel(T tag);

    void cancelAll();
}
