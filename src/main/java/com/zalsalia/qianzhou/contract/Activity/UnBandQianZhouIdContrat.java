package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

/**
 * @desc: UnBandQianZhouIdActivity类
 */
public interface UnBandQianZhouIdContrat {
    /**
     * view
     */
    interface View extends BaseMvpView{
        /**
         * 解绑管理员成功
         */
        void onUnBindSuccess();

        /**
         * 解绑普通人成功
         * @param o 数据
         */
        void onReshenUserInfo (Object o);
    }
    /**
     * presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        /**
         * 解绑管理员
         */
        void onUnBindId();

        /**
         * 解绑普通成员
         */
        void onUnBindNotAdmin();
    }
    /**
     * model
     */
    interface Model extends BaseModel {
        /**
         * 解绑管理员的签名ID
         * @param listener
         */
        void onUnBindQianZhouId(HttpResponseListener<BaseObtainNew> listener);

        /**
         * 解绑普通用户
         * @param listener
         */
        void onUnBindUnAdminQianZhouId(HttpResponseListener<BaseObtainNew> listener);
    }
}
