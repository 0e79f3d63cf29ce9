/*
 * Sets out the roles for password and phone changes. The Presenter checks whether the input can be
 * submitted from three EditText fields, then updates with the old password, binds a phone or
 * updates through a message code. Each of these maps to a Model call that adds an
 * HttpResponseListener of BaseObtainNew.
 */
package com.zalsalia.qianzhou.contract.Activity;

import android.widget.EditText;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

public interface PasswordContract {

    interface View extends BaseMvpView {
        void onInputPwdSuccess();
        void onInputPwdFail();
        void onUpdataPwdSuccess();
        void onBindPhoneSuccess();
    }

    interface Model extends BaseModel {
        void onUpdataPwdOriginalPwd(String onPwd, String inPwd, HttpResponseListener<BaseObtainNew> listener);
        void onBindPhone(String phone, String vCode, String pwd, HttpResponseListener<BaseObtainNew> listener);
        void onUpdataPwdMsg(String phone, String vCode, String pwd, HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        /**
         * Receives the EditText widgets, the source mobile number and an isLogin flag, and
         * onInputPwdSuccess or onInputPwdFail reports the result.
         */
        void onListerIsSubmit(EditText etInput, EditText inputxt, EditText etCtxt, String sourceMobile, boolean isLogin);
        void onUpdataPwdPriginalPwd(String sourcPwd, String inputPws);
        void onBindPhone(String phone, String vCode, String pwd);
        void onUpdataPwdMsg(String phone, String vCode, String pwd);
    }
}
