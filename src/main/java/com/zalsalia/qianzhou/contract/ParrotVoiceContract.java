/*
 * Declares the roles for reading and setting a starting voice by id. Both presenter calls have
 * model counterparts that append an OnHttpCallBack. The read result reaches the view as an
 * ArrayList of ParrotVoiceBean.GetStartVoice, and the set call has no success callback of its own.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.ArrayList;

public interface ParrotVoiceContract {
    interface IParrotVoiceView extends BaseView {

        void onGetVoiceSuccessful(ArrayList<ParrotVoiceBean.GetStartVoice> getStartVoices);

        void resultError(int errorCode);

        void resultFail(int failCode);
    }

    interface IParrotVoicePresenter extends BaseParentPresenter {
        void onGetStartingVoice(String id);

        void onSetStartingVoice(String id, String name);
    }

    interface IParrotVoiceModel {
        void onGetStartingVoice(String id, OnHttpCallBack onHttpCallBack);

        void onSetStartingVoice(String id, String name, OnHttpCallBack onHttpCallBack);
    }
}
