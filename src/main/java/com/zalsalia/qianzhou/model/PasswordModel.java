/*
 * Sends phone binding and password changes to the shared RequestManager. The SMS-code path picks
 * its endpoint based on whether AccountManager reports a login.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.PasswordContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.network.RequestManager;

/**
 * 密码Model层
 */
public class PasswordModel implements PasswordContract.Model {


    @Override
    public void onBindPhone(String phone, String code, String password, HttpResponseListener listener) {
        RequestManager.getInstance().onBindPhone(phone, code, password, listener);
    }

    /**
     * 通过短信验证码更新密码
     *
     * @param phone       手机号
     * @param code        短信验证码
     * @param newPassword 新密码
     * @param listener    HTTP 回调
     */
    @Override
    public void onUpdataPwdMsg(String phone, String code, String newPassword, HttpResponseListener listener) {
        // With no token, the pre-login endpoint is used and needs the phone number. Once logged
        // in, onUpdatePassword is sent type "2" with an empty original password and the code, and
        // the phone is not sent.
        if(!AccountManager.getInstance().isLogged()){
            RequestManager.getInstance().onUpdatePasswordBeforeLogin(phone, code, newPassword, listener);
        }else {
            RequestManager.getInstance().onUpdatePassword("2", "", code, newPassword, listener);
        }
    }

    /**
     * 通过原密码更新密码
     *
     * @param orginalPassword 原密码
     * @param newPassword     新密码
     * @param listener        HTTP 回调
     */
    @Override
    public void onUpdataPwdOriginalPwd(String orginalPassword, String newPassword, HttpResponseListener<BaseObtainNew> listener) {
        // The mirror of the SMS case: type "1" with the original password and an empty code.
        RequestManager.getInstance().onUpdatePassword("1", orginalPassword, "", newPassword, listener);
    }
}
