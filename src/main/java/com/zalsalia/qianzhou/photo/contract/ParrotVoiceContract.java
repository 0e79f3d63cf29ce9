/*
 * Declares the roles for reading and choosing a starting voice. The model's get call takes a user
 * id, and its set call also takes the chosen voice id; each reports through an OnHttpCallBack. The
 * presenter mirrors both calls without the callback. A successful read reaches the view as a list
 * of ParrotVoiceBean.GetStartVoice.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.util.ArrayList;

public interface ParrotVoiceContract {

    interface IParrotVoiceView extends BaseView{

        void onGetVoiceSuccessful(ArrayList<ParrotVoiceBean.GetStartVoice> getStartVoiceBeans);

        void resultError(String msg);

        void resultFaild(String msg);
    }

    interface IParrotVoiceModel{
        void onGetStartingVoice(String userId,OnHttpCallBack callBack);

        void onSetStartingVoice(String statingVoiceId,String userId,OnHttpCallBack callBack);
    }

    interface IParrotVoicePresenter extends BaseParentPresenter{
        void onGetStartingVoice(String userId);

        void onSetStartingVoice(String startingVoiceId,String userId);
    }
}
