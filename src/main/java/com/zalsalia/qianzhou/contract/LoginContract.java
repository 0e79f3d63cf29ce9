/*
 * Declares the roles for logging in either with a phone number and code or through WeChat. Phone
 * and WeChat code logins reach the model with an OnHttpCallBack. The WeChat access token and
 * ticket lookups take an RxJava DisposableObserver instead, so those results arrive through an
 * observer that the caller can dispose. The WeChat QR code reaches the view as a Bitmap.
 */
package com.zalsalia.qianzhou.contract;

import android.graphics.Bitmap;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import io.reactivex.observers.DisposableObserver;

public interface LoginContract {
    interface ILoginPresenter extends BaseParentPresenter {
        void onPhoneLogin(String phone, String code);

        void onWeChatLogin(String code);

        void onWeChatAuthorization();

        void onRegisterWeChatAppId();

        void onGetWeChatAccessToken();

        /**
         * Takes the access token as an argument, so a token from onGetWeChatAccessToken has to be
         * available before the QR code can be requested.
         */
        void onGetWeChatLoginQRCode(String access_token);

        void onGetWeChetQrCodeFail();

    }

    interface ILoginModel {
        void onPhoneLogin(String phone, String code, OnHttpCallBack onHttpCallBack);

        void onWeChatLogin(String code, OnHttpCallBack onHttpCallBack);

        /**
         * The caller supplies and keeps the observer, so the caller can dispose it to stop
         * receiving the token result.
         */
        void onGetWeChatAccessToken(DisposableObserver observer);

        void onGetWeChatTicket(String token, DisposableObserver observer);
    }

    interface ILoginView extends BaseView {
        void onLoginSuccessful();

        void onGetWeChatCodeSuccess(String code);

        void onShowWeQrCode();

        void onLoginWeChetQrCodeSuccessful(Bitmap bitmap);

        void onSetAgreementView();
    }
}
