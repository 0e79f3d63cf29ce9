/*
 * Checks at startup whether the saved login is still valid by calling SplashModel.verifyLogin, and
 * routes the answer to the view's verifyLoginSuccess or verifyLoginFail.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.util.Log;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.SplashContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.SplashModel;
import com.zalsalia.qianzhou.utils.LogUtils;

public class SplachPresenter extends BaseMvpPresenter<SplashContract.View> implements SplashContract.Presenter {

    private final SplashModel model = new SplashModel();

    /**
     * 验证登录
     */
    @Override
    public void verifyLogin() {
        // The return value of onHasNetworkShowLoadin is ignored, so the request runs either way.
        // onComplete dismisses the loading.
        onHasNetworkShowLoadin();
        model.verifyLogin(new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew data) {
                Log.i("nq","----------onResponseSuccess："+gson.toJson(data));
                if (data.isSuccess()) {
                    view.verifyLoginSuccess();
                    LogUtils.log("成功获取用户信息："+gson.toJson(data));
                }else {
                    view.verifyLoginFail();
                    Log.i("nq","获取用户信息失败");
                    LogUtils.log("获取用户信息失败");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }
}
