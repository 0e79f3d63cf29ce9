package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.LoginContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

import io.reactivex.observers.DisposableObserver;

public class LoginModel implements LoginContract.ILoginModel {
    @Override
    public void onWeChatLogin(String openId, OnHttpCallBack onHttpCallBack) {
        // Type "1" carries only the openId; phone and code are sent as empty strings.
        PhotoRequestUtils.getInstance().onNewLogin("1", openId, "", "", onHttpCallBack);
    }

    @Override
    public void onGetWeChatAccessToken(DisposableObserver accessTokenDisposableObserver) {
        // Access token and ticket calls report through an Rx observer, not OnHttpCallBack.
        PhotoRequestUtils.getInstance().getWxAccessToken(accessTokenDisposableObserver);
    }

    @Override
    public void onGetWeChatTicket(String access_token, DisposableObserver messageInfoDisposableObserver) {
        PhotoRequestUtils.getInstance().onGetWeChatTicket(access_token, messageInfoDisposableObserver);
    }

    @Override
    public void onPhoneLogin(String phone, String mesCode, OnHttpCallBack onHttpCallBack) {
        // Type "3" carries phone and code; the openId slot is sent empty.
        PhotoRequestUtils.getInstance().onNewLogin("3", "", phone, mesCode, onHttpCallBack);
    }

}
