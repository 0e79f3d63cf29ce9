/*
 * Fetches and sets a device's startup voice through ParrotVoiceModel, passing an ID and, when
 * setting, a record ID. Each request shows the view's loading state, which its onComplete callback
 * dismisses. A server-side failure passes the server message to resultError, and a transport
 * failure passes the network_failed string to resultFaild. onDestroy detaches the view.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.photo.contract.ParrotVoiceContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.ParrotVoiceModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;

public class ParrotVoicePresenter extends BasePresenter implements ParrotVoiceContract.IParrotVoicePresenter {

    Context context;
    Resources mRes;
    ParrotVoiceContract.IParrotVoiceView view;
    ParrotVoiceModel model;

    public ParrotVoicePresenter(ParrotVoiceContract.IParrotVoiceView view, Context context) {
        this.context = context;
        mRes = context.getResources();
        this.view = view;
        model = new ParrotVoiceModel();
    }

    @Override
    public void onGetStartingVoice(String OID) {
        // The loading shown here is dismissed in onComplete.
        view.onShowLoading();
        model.onGetStartingVoice(OID, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult bean) {
                LogUtils.log("获取开机音:" + gson.toJson(bean));
                if (bean.isSuccess()) {

                    // bean.data is serialized back to JSON so Gson can rebuild it as a typed list
                    // of GetStartVoice, using the TypeToken for the generic type.
                    String json = gson.toJson(bean.data);
                    ArrayList<ParrotVoiceBean.GetStartVoice> setMealBeans = gson.fromJson(json, new TypeToken<ArrayList<ParrotVoiceBean.GetStartVoice>>() {}.getType());
                    view.onGetVoiceSuccessful(setMealBeans);
                } else {
                    LogUtils.log("onGetStartingVoice 获取开机音失败:" + bean.getMsg());
                    view.resultError(bean.getMsg());

                }

            }

            @Override
            public void onFaild(String msg) {
                LogUtils.log("onGetStartingVoice 获取开机音失败:" + msg);
                view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }


        });
    }

    @Override
    public void onSetStartingVoice( String OID,String recordPid) {
        view.onShowLoading();
        model.onSetStartingVoice( OID,recordPid, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult bean) {
                LogUtils.log("设置鹦鹉开机音:" + gson.toJson(bean));
                if (bean.isSuccess()) {
                    // Success only shows a toast; the view gets no success callback here.
                    ToastUtil.normal("成功！");
                } else {
                    LogUtils.log("onSetStartingVoice 设置鹦鹉开机音失败:" + bean.getMsg());
                    view.resultError(bean.getMsg());
                }

            }

            @Override
            public void onFaild(String msg) {
                LogUtils.log("onSetStartingVoice 设置鹦鹉开机音失败:" + msg);
                view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }


        });
    }


    @Override
    public void onDestroy() {
        this.view = null;
        System.gc();
    }

}
