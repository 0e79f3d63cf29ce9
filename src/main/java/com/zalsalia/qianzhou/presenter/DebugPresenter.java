/*
 * Sends a debug log text to the server through the model and tells the view whether it was
 * accepted. Unlike the page-loading requests, it shows no loading state, makes no network check,
 * and reports failures to the view as strings rather than resource ids.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.content.res.Resources;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.DebugContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.DebugModel;

public class DebugPresenter extends BasePresenter implements DebugContract.IDebugPresenter {
    DebugContract.IDebugView view;
    DebugModel model;
    Context context;
    Resources mRes;

    public DebugPresenter(DebugContract.IDebugView view, Context context) {
        this.context = context;
        // Resources are looked up once here so the server_failed text can be resolved inside the
        // callback.
        mRes = context.getResources();
        this.view = view;
        model = new DebugModel();
    }

    @Override
    public void appDebugLog(final String content) {
        model.appDebugLog(content, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()) {
                    // On success the view gets back the original content, which is why the
                    // parameter is final and captured by the callback.
                    view.success(content);
                } else {
                    view.failure(mRes.getString(R.string.server_failed));
                }
            }

            @Override
            public void onError(String e) {
                // The model's error text is handed to the view unchanged.
                view.failure(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDestroy() {
        view = null;
        System.gc();
    }
}
