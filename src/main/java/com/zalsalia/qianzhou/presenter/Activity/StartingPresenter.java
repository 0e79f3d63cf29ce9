/*
 * Reads and sets a robot's startup sound through StartingVoiceModel. Both methods show loading
 * before the request and dismiss it in onComplete, and both turn a failed response into a toast
 * carrying the server message.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.StartingContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.StartingVoiceModel;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;

public class StartingPresenter extends BaseMvpPresenter<StartingContract.View> implements StartingContract.Presenter {
    StartingVoiceModel model = new StartingVoiceModel();
    @Override
    public void onGetStartingVoice(String robotId) {
        onShowLoading();
        model.onGetStartingVoice(robotId, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("获取开机音:" + gson.toJson(bon));
                if(bon.isSuccess()){
                    // bon.data is loosely typed, so it is written back to JSON and read again to
                    // get a typed list of GetStartVoice for the view.
                    ArrayList<ParrotVoiceBean.GetStartVoice> data = gson.fromJson(gson.toJson(bon.data), new TypeToken<ArrayList<ParrotVoiceBean.GetStartVoice>>() {
                    }.getType());
                    view.onGetVoiceSuccessful(data);
                }else {
                    ToastUtil.warning(bon.getMsg());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }

    /**
     * 设置开机音
     */
    @Override
    public void onSetStartingVoice(String type, String voiceSite) {
        onShowLoading();
        model.onSetStartingVoice(type, voiceSite, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("设置开机音:" + gson.toJson(bon));
                    if(bon.isSuccess()){
                        // A successful set only shows a toast; the view is not notified of the
                        // change.
                        ToastUtil.normal("成功！");
                    }else {
                        ToastUtil.normal(bon.getMsg());
                    }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }
}
