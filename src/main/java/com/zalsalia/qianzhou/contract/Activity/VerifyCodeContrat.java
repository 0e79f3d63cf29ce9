package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

/**
 * @desc: VerifyCodeActivity契约类
 */
public interface VerifyCodeContrat {
    /**
     * view VerifyCodeActivity实现该接口提供给Presenter调用
     */
    interface View extends BaseMvpView {
        /**
         * 更新手机号成功
         */
        void onUpdataPhoneSuccess();
    }

    /**
     * Presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<VerifyCodeContrat.View> {
        /**
         * 更新手机号
         * @param type
         * @param value
         */
        void onUpdataPhone(String type, String value);
    }

    /**
     * model VerifyCodeActivity的Model实现该接口提供给Presenter调用
     */
    interface Model extends BaseModel {
        /**
         * 更新手机号
         *
         * @param key           参数
         * @param value         值
         * @param listener      回调
         */
        void onUpdataPhone(String key, String value, HttpResponseListener<BaseObtainNew> listener);

    }

}
