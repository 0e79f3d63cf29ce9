/*
 * Handles WeChat shortcut login through the shared RequestManager. The access-token and ticket
 * requests take a DisposableObserver instead of an HttpResponseListener, so their results arrive
 * through RxJava callbacks.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.ShortcutLoginContract;
import com.zalsalia.qianzhou.network.RequestManager;

import io.reactivex.observers.DisposableObserver;

/**
 * 快捷登录Model层
 */
public class ShortcutLoginModel implements ShortcutLoginContract.Model {

    /**
     * 微信登录
     *
     * @param data     验证码
     * @param listener HTTP 回调
     */
    @Override
    public void onWeChatLogin(String data, HttpResponseListener listener) {
        // Login type "1" with the WeChat code; the other two fields are left empty.
        RequestManager.getInstance().onLoginNew3("1", data, "", "", listener);
    }

    @Override
    public void onGetWeChatAccessToken(DisposableObserver observer) {
        RequestManager.getInstance().getWxAccessToken(observer);
    }

    @Override
    public void onGetWeChatTicket(String openId, DisposableObserver observer) {
        RequestManager.getInstance().onGetWeChatTicket(openId, observer);
    }
}
