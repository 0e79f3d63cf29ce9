/*
 * Partial HTTP callback that handles both failure paths with a toast and then calls onComplete,
 * leaving subclasses to supply onResponseSuccess and, if needed, onComplete.
 */
package com.zalsalia.qianzhou.base;

import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.ToastUtil;

public abstract class HttpResponseListener<T> implements BaseHttpResponseListener<T> {
    @Override
    public void onResponseFailure(String message) {
        // The toast always shows the fixed data-parse error string, whatever message arrives.
        ToastUtil.warning(R.string.data_gson_error);
        onComplete();
    }

    @Override
    public void onResponseError(String message) {
        // The prefix plus the localized network error string make up the whole toast.
        ToastUtil.error("onResponseError:" +
                MyApplication.getApplication()
                        .getString(R.string.network_error));
        onComplete();
    }

    /**
     * Empty by default; both failure handlers end by calling it, so an override runs after every
     * failure.
     */
    @Override
    public void onComplete() {

    }



}
