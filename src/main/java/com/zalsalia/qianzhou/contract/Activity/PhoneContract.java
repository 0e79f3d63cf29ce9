/*
 * Sets out the roles for requesting a message code. The Presenter's toGetVerify takes two strings,
 * and the Model sends a phone and a picCode. The View receives the result object, success and the
 * countdown.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;

public interface PhoneContract {

    interface View extends BaseMvpView {
        void onGetMesCode(Object result);
        void onGetMesCodeSuccess();
        /**
         * The tick carries millisUntilFinished as a long, where LoginContract's onTickMesCode
         * names its value seconds.
         */
        void onTickMesCode(long millisUntilFinished);
        void onTickMesCodeFinish();
    }
    interface Model extends BaseModel {
        void onGetMesCode(String phone, String picCode, HttpResponseListener<BaseObtainNew> listener);
    }
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        void toGetVerify(String content, String s);
    }
}
