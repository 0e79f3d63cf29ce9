/*
 * Declares the roles for two requests: a parameterless one whose result is a KaKaCarBean, and a
 * parameterized one whose result is a KaKaCarCreditsMsgBean. Each result has its own success
 * callback. The error, fail and network callbacks carry an int code and are not tied to either
 * request.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.KaKaCarBean;
import com.zalsalia.qianzhou.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface KaKaCarCreditsContract {
    interface IKaKaCarCreditsView extends BaseView {
        void onGetDataSuccess(KaKaCarBean kaKaCarCreditsBean);

        void resultError(int errorCode);

        void resultFail(int failCode);

        void resultNetWork(int netCode);

        void onGetDataMsgSuccess(KaKaCarCreditsMsgBean kaKaCarCreditsBean);
    }

    interface IKaKaCarCreditsPresenter extends BaseParentPresenter {
        void requestCreditsData();
        /**
         * The model counterpart keeps this same parameter order and appends an OnHttpCallBack.
         */
        void requestCreditsMsgData(String data, String time,String data1, int size, int size1);
    }

    interface IKaKaCarCreditsModel {
        void requestCreditsData(OnHttpCallBack httpCallBack);
        void requestCreditsMsgData(String data, String time, String data1,int size, int size1,OnHttpCallBack httpCallBack);
    }
}
