/*
 * Presenter base that gathers RxJava subscriptions in one CompositeDisposable and disposes them
 * all when the owning screen calls onDestroy.
 */
package com.zalsalia.qianzhou.photo.base;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter implements BaseParentPresenter {

    public Gson gson = new Gson();
    private CompositeDisposable compositeDisposable;

    public void addSubscription(Disposable subscription) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a new one is
        // made here; null or already disposed subscriptions are not added.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        if (subscription != null && !subscription.isDisposed()) {
            compositeDisposable.add(subscription);
        }
    }

    /**
     * 解除订阅
     */
    public void unDisposable() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear disposes the current subscriptions but leaves the composite usable, so
            // addSubscription can keep adding to it afterwards.
            compositeDisposable.clear();
        }
    }

    @Override
    public void onDestroy() {
        //解除订阅后再释放
        unDisposable();
    }
}
