/*
 * Asks the server whether the current login is still valid and tells the view which way it went.
 * verifyLogin runs only when onHasNetworkShowLoading allows it, shows loading, and maps the
 * model's reply to verifyLoginSuccess or verifyLoginFail. Each callback first checks view for
 * null, so a reply arriving after onDestroy is dropped.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.HomePageContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.HomePageModel;
import com.zalsalia.qianzhou.utils.LogUtils;

/**
 * Describe: 首页Presenter层，描述Model层和View层的联系
 */

public class HomePagePresenter extends BasePresenter implements HomePageContract.IHomePagePresenter {
    public Context mContext;
    HomePageContract.IHomePageView view;
    HomePageModel model;

    public HomePagePresenter(HomePageContract.IHomePageView view, Context context) {
        mContext = context;
        this.view = view;
        model = new HomePageModel();
    }

    @Override
    public void verifyLogin() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.verifyLogin(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (view == null) {
                        return;
                    }
                    if (result.isSuccess()) {
                        view.verifyLoginSuccess();
                        // The whole result is serialised with gson for this log line, and only on
                        // success.
                        LogUtils.log("成功获取用户信息：" + gson.toJson(result));
                    } else {
                        view.verifyLoginFail();
                        LogUtils.log("验证用户信息失败");
                    }
                }

                @Override
                public void onError(String e) {
                    if (view == null) {
                        return;
                    }
                    // A network error is reported exactly like a rejected login, so the view
                    // cannot distinguish the two.
                    view.verifyLoginFail();
                    LogUtils.log("验证用户信息异常：" + e);
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onDismissLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Clearing view is what the null checks in the callbacks rely on: any callback still
        // pending afterwards does nothing.
        view = null;
        System.gc();
    }
}
