package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

/**
 * @desc: SplashActivity契约类
 */
public interface SplashContract {
    /**
     * view
     */
    interface View extends BaseMvpView {
        /**
         * 去登录
         */
        void onToLoginView();

        /**
         * 登录验证成功
         */
        void verifyLoginSuccess();

        /**
         * 登录验证失败
         */
        void verifyLoginFail();
    }

    /**
     * presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<SplashContract.View> {
        /**
         * 校验登录
         */
        void verifyLogin();
    }

    /**
     * model
     */
    interface Model extends BaseModel {
        /**
         * 校验登录
         *
         * @param listener 回调
         */
        void verifyLogin(HttpResponseListener<BaseObtainNew> listener);
    }
}
