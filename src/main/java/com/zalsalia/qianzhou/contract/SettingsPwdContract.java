/*
 * Declares roles for changing a password, either with the old password or with a phone message,
 * and for binding a phone. Three presenter calls pass their strings unchanged to model methods of
 * the same name that add an OnHttpCallBack.
 */
package com.zalsalia.qianzhou.contract;

import android.widget.EditText;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface SettingsPwdContract {

    interface ISettingsPwdPresenter extends BaseParentPresenter {
        void onUpdateOldPwd(String oldPwd, String newPwd);

        void onUpdatePwdMsg(String oldPwd, String newPwd, String phone);

        void onBindPhone(String phone, String PhoneMsg, String pwd);

        /**
         * Takes the three EditText fields themselves, plus the phone and the isExistngID flag, and
         * no model method matches it; the view's onInputPwdSuccess and onInputPwdFail carry no
         * arguments.
         */
        void onListerIsSubmit(EditText oldPwdEt, EditText pwdEt, EditText confirmPwdEt, String phone, boolean isExistngID);
    }

    interface ISettingsPwdView extends BaseView {
        void onUpdatePwdSuccess();

        void onBindPhoneSuccess();

        void onInputPwdSuccess();

        void onInputPwdFail();
    }

    interface ISettingsPwdModel  {
        void onUpdateOldPwd(String oldPwd, String newPwd, OnHttpCallBack callback);

        void onUpdatePwdMsg(String oldPwd, String newPwd, String phone, OnHttpCallBack callback);

        void onBindPhone(String phone, String PhoneMsg, String pwd, OnHttpCallBack callback);
    }

}
