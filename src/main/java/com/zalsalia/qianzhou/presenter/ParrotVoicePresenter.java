/*
 * Reads and sets the startup voice for a given oid through ParrotVoiceModel, and reports results
 * to the view. Each call runs only when onHasNetworkShowLoading returns true, shows loading first
 * and dismisses it in onComplete. A server refusal and a transport error go to different view
 * methods with different string resources.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ParrotVoiceBean;
import com.zalsalia.qianzhou.contract.ParrotVoiceContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.ParrotVoiceModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.ArrayList;

public class ParrotVoicePresenter extends BasePresenter implements ParrotVoiceContract.IParrotVoicePresenter {
    public Context mContext;
    ParrotVoiceContract.IParrotVoiceView view;
    ParrotVoiceModel model;

    /**
     * The context given here is used only for the network check that gates each request.
     */
    public ParrotVoicePresenter(ParrotVoiceContract.IParrotVoiceView view, Context context) {
        mContext = context;
        this.view = view;
        model = new ParrotVoiceModel();
    }
    /**
     * @Title:onGetStartingVoice
     * @Description:获取开机音
     * @param oid
     */
    @Override
    public void onGetStartingVoice(String oid) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onGetStartingVoice(oid, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    LogUtils.log("获取开机音:" + gson.toJson(result));
                    if (result.isSuccess()) {
                        // result.data is serialized back to JSON and parsed with a TypeToken, so a
                        // generic value becomes a typed list of GetStartVoice.
                        ArrayList<ParrotVoiceBean.GetStartVoice> datasMap = gson.fromJson(gson.toJson(result.data), new TypeToken<ArrayList<ParrotVoiceBean.GetStartVoice>>() {}.getType());
                        view.onGetVoiceSuccessful(datasMap);
                    } else {
                        LogUtils.log("onGetStartingVoice 获取开机音失败:" + result.getMsg());
                        // A refusal from the server is reported as a server failure, apart from
                        // network errors handled in onError.
                        view.resultError(R.string.server_failed);
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.log("onGetStartingVoice 获取开机音失败:" + error);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }
    /**
     * @Title:onSetStartingVoice
     * @Description:设置开机音
     * @param fileId
     * @param oid
     */
    @Override
    public void onSetStartingVoice(String fileId, String oid) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // Success only shows a toast and sends no callback to the view; a refusal is reported
            // as an exception failure.
            model.onSetStartingVoice(fileId, oid, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    LogUtils.log("设置鹦鹉开机音:" + gson.toJson(result));
                    if (result.isSuccess()) {
                        ToastUtils.normal("成功！");
                    } else {
                        LogUtils.log("onSetStartingVoice 设置鹦鹉开机音失败:" + result.getMsg());
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.log("onSetStartingVoice 设置鹦鹉开机音失败:" + error);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        view = null;
        System.gc();
    }
}
