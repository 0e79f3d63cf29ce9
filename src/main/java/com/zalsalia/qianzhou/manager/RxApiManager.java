/*
 * Maps each tag to the observer of a running request, behind one lazily created shared instance
 * whose methods all synchronize on it. Requests register with add and deregister with remove when
 * they finish. cancel and cancelAll also dispose the observers they drop.
 */
package com.zalsalia.qianzhou.manager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/**
 * Keeps the running requests by tag, so one or all of them can be cancelled.
 */
public class RxApiManager implements RxActionManager<Object> {
    private static RxApiManager instance;
    private final Map<Object, DisposableObserver> maps = new HashMap<>();

    public static synchronized RxApiManager get() {
        if (instance == null) {
            instance = new RxApiManager();
        }
        return instance;
    }

    @Override
    public synchronized void add(Object tag, DisposableObserver disposableObserver) {
        // A second add with an equal tag replaces the earlier observer in the map without
        // disposing it.
        maps.put(tag, disposableObserver);
    }

    @Override
    public synchronized void remove(Object tag) {
        // Only forgets the tag; unlike cancel, it leaves the observer running.
        maps.remove(tag);
    }

    @Override
    public synchronized void cancel(Object tag) {
        DisposableObserver observer = maps.remove(tag);
        if (observer != null && !observer.isDisposed()) {
            observer.dispose();
        }
    }

    @Override
    public synchronized void cancelAll() {
        for (DisposableObserver observer : maps.values()) {
            if (!observer.isDisposed()) {
                observer.dispose();
            }
        }
        // Cleared after the loop, so the map is not changed while its values are being iterated.
        maps.clear();
    }
}
