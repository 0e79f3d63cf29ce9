/*
 * Declares the roles for two separate credits requests. A parameterless one delivers KaKaCarBean
 * to the view. A paged one, keyed by user id, token, car id, page and num, delivers
 * KaKaCarCreditsMsgBean. Failures from both share the same three message callbacks.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.KaKaCarBean;
import com.zalsalia.qianzhou.photo.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public interface KaKaCarCreditsContract {

    interface IKaKaCarCreditsView extends BaseView{

        void onGetDataSuccess(KaKaCarBean bean);

        void onGetDataMsgSuccess(KaKaCarCreditsMsgBean bean);

        void resultError(String msg);

        void resultFaild(String msg);

        void resultNetWork(String msg);
    }
    interface IKaKaCarCreditsModel{

        void requestCreditsData(OnHttpCallBack callBack);

        void requestCreditsMsgData(String userId,String token,String carId,int page,int num,OnHttpCallBack callBack);
    }

    interface IKaKaCarCreditsPresenter extends BaseParentPresenter{

        void requestCreditsData();

        /**
         * Mirrors the model call of the same name, minus the OnHttpCallBack.
         */
        void requestCreditsMsgData(String userId,String token,String carId,int page,int num);
    }

}
