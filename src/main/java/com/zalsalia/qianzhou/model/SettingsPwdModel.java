/*
 * Password and phone model that routes each request to PhotoRequestUtils. Its only logic is
 * choosing the password-update path from the login state.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.SettingsPwdContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.utils.AccountManager;

public class SettingsPwdModel implements SettingsPwdContract.ISettingsPwdModel {
    @Override
    public void onBindPhone(String phone, String code, String password, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onBindPhone(phone,code,password,onHttpCallBack);
    }

    @Override
    public void onUpdatePwdMsg(String code, String newPassword, String phone, OnHttpCallBack onHttpCallBack) {
        // When logged out, the phone number identifies the account. When logged in, the phone
        // argument is ignored and the request carries code "2", the verification code and an empty
        // old password.
        if (!AccountManager.getInstance().isLogged()) {
            PhotoRequestUtils.getInstance().
                    onUpdatePasswordNotLogged(phone,code,newPassword,onHttpCallBack);
        }else{
            PhotoRequestUtils.getInstance().onUpdatePassword
                    ("2", "", code, newPassword, onHttpCallBack);
        }
    }

    @Override
    public void onUpdateOldPwd(String oldPassword, String newPassword, OnHttpCallBack onHttpCallBack) {
        // Code "1" pairs the old password with an empty verification code, the mirror of the "2"
        // call above.
        PhotoRequestUtils.getInstance().onUpdatePassword
                ("1", oldPassword, "", newPassword, onHttpCallBack);
    }
}
