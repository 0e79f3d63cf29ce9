package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.LoginContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.network.RequestManager;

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

    /*
     * The older screens' calls below report through HttpResponseListener and go through
     * RequestManager.
     */

    public void onGetMesCode(String type, String phone, HttpResponseListener listener) {
        RequestManager.getInstance().getMesCode(type, phone, listener);
    }

    public void onPhoneLogin(String phone, String pwd, HttpResponseListener listener) {
        RequestManager.getInstance().onLoginNew3("3", "", phone, pwd, listener);
    }

    /**
     * gj "1" logs in with the WeChat code, sending gj so that a new WeChat user is answered 1007;
     * otherwise the phone signs in with its SMS code, as the program's phone login does, and a new
     * phone takes the password. The picture code was already used to get the SMS code.
     */
    public void onSubmittedInfo(String phone, String picCode, String mesCode, String password, String code, String gj, HttpResponseListener listener) {
        if ("1".equals(gj)) {
            RequestManager.getInstance().onLoginNew3("1", code, "", "", "", gj, listener);
        } else {
            RequestManager.getInstance().onLoginNew3("3", "", phone, mesCode, password, gj, listener);
        }
    }

    /**
     * Password reset while logged out.
     */
    public void onUpdatePassword(String phone, String password, String picCode, String mesCode, HttpResponseListener listener) {
        RequestManager.getInstance().onUpdatePasswordBeforeLogin(phone, mesCode, password, listener);
    }

    /**
     * Binds a phone to the WeChat account that the login answered with status 1007; tmp_token
     * names that account.
     */
    public void onBindPhone(String phone, String password, String picCode, String mesCode, String tmp_token, HttpResponseListener listener) {
        RequestManager.getInstance().onBindPhone(phone, mesCode, password, tmp_token, listener);
    }

    /**
     * The baby's details create its QianZhou ID; sex "1" boy, "2" girl.
     */
    public void onSetBabyInfo(String nickName, boolean isBoy, String born, HttpResponseListener listener) {
        RequestManager.getInstance().onApplyQianZhouId(nickName, isBoy ? "1" : "2", born, listener);
    }

    /**
     * accessToken is the new account's token right after registering, or null for the logged-in
     * user.
     */
    public void onBindWeChat(String accessToken, String code, HttpResponseListener listener) {
        RequestManager.getInstance().onBindWeChat(accessToken, code, listener);
    }

}
