package com.zalsalia.qianzhou.contract.Activity;

import android.graphics.Bitmap;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

import io.reactivex.observers.DisposableObserver;

/**
 * @desc: ShortcutLoginActivity契约类
 */
public interface ShortcutLoginContract {
    /**
     * view
     */
    interface View extends BaseMvpView {
        /**
         * 显示微信登录二维码
         */
        void onShowWeQrCode();

        /**
         * 获取微信accessToken失败
         */
        void onGetWeChatCodeFail();

        /**
         * 获取微信Ticket成功后的回调
         * @param ticket
         */
        void onGetWeChatCodeSuccess(String ticket);

        /**
         * 从服务器中获取到微信二维码图片数据流回调
         *
         * @param qrcodeBitmap qrcodeBitmap
         */
        void onLoginWeChetQrCodeSuccessful(Bitmap qrcodeBitmap);

        /**
         * 查看手机状态权限获取成功
         */
        void onRedPhoneStutaSuccess();

        /**
         * 查看手机状态权限获取失败
         */
        void onRedPhoneStutaFail();

        /**
         * 登录成功
         */
        void onLoginSuccessful();

        /**
         * 同意服务协议
         */
        void onSetAgreementView ();
    }

    /**
     * presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        /**
         * 获取微信accessToken
         */
        void onGetWeChatAccessToken();

        /**
        *获取从微信服务器获取二维码
        *@param wechatTicket 二维码唯一标示
        */
        void onGetWeChatLoginQRcode(String wechatTicket);

        /**
        *获取微信二维码失败后获取ticket并请求服务获取二维码
        */
        void onGetWeChetQrCodeFail();

        /**
         * 注册微信Appid
         */
        void onRegisterWeChatAppid();

        /**
         * 微信授权
         */
        void onWeChatAuthorization();

        /**
         * 微信登录
         * @param code code
         */
        void onWeChatLogin(String code);
    }

    /**
     * model
     */
    interface Model extends BaseModel {
        /**
         * 获取微信的AccessToken
         *
         * @param subscriber
         */
        void onGetWeChatAccessToken(DisposableObserver subscriber);

        /**
         * 获取微信ticket
         *
         * @param accessToken
         * @param subscriber
         */
        void onGetWeChatTicket(String accessToken, DisposableObserver subscriber);

        /**
         *微信登录
         * @param ticket 二维码唯一标示
         * @param listener 返回回调
         */
        void onWeChatLogin(String ticket, HttpResponseListener<BaseObtainNew> listener);
    }
}
