/*
 * Declares the roles for changing a phone number after an SMS code check. The view gets a long
 * value per countdown tick and a separate finish callback. The presenter and the model both have a
 * request for the code and a phone update, and the model methods take an OnHttpCallBack.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface PhoneContract {
    interface IPhoneView extends BaseView {

        void onUpdatePhoneSuccess();

        void onGetMesCodeSuccess();

        void onTickMesCode(long l);

        void onTickMesCodeFinish();

        void onGetMesCode(Object object);

    }

    interface IPhonePresenter extends BaseParentPresenter {
        void onUpdatePhone(String phone, String code);

        void toGetVerify(String code, String phone);
    }

    interface IPhoneModel {
        void onUpdatePhone(String code, String phone, OnHttpCallBack onHttpCallBack);

        void onGetMesCode(String code, String phone, OnHttpCallBack onHttpCallBack);
    }

}
