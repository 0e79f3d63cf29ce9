/*
 * Base presenter that collects RxJava subscriptions in one CompositeDisposable so they can all be
 * dropped together, and that checks the network before a request, showing a toast when it is down.
 * onDestroy clears that container. A subscription is released there only if it was registered
 * through addSubscription first.
 */
package com.zalsalia.qianzhou.base;

import android.content.Context;

import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter implements BaseParentPresenter {
    public Gson gson=new Gson();
    /**
     * Created lazily by addSubscription. It stays null until the first add, which is why
     * unDisposable checks for null.
     */
    private CompositeDisposable compositeDisposable;

    // 添加 disposable
    public void addSubscription(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything later added to it instead of keeping
        // it, so a disposed container is replaced with a fresh one.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }

        // Null or already disposed subscriptions are skipped, since there is nothing left to
        // cancel.
        if (disposable != null && !disposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }

    // 取消 disposable
    public void unDisposable() {
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            // clear() disposes every held subscription but keeps the container usable, so later
            // adds still work after onDestroy.
            compositeDisposable.clear();
        }
    }

    /*
     * 检查网络，如果没有网络，提示网络不可用
     * */
    public boolean onHasNetworkShowLoading(Context context) {
        boolean isOpenNetwork = false;
        try {
            isOpenNetwork = PhotoUtils.isNetworkAvailable(context);
            if (isOpenNetwork) {
                isOpenNetwork = true;
            } else {
                // No network returns false after the unavailable toast.
                ToastUtils.error(R.string.network_unavailable);
            }
        } catch (Exception ex) {
            // An exception from the check shows a different toast and returns false, so callers
            // get the same answer as with no network.
            ToastUtils.error(R.string.network_instability);
        }
        return isOpenNetwork;
    }


    @Override
    public void onDestroy() {
        unDisposable();
    }
}
