/*
 * Loads the growth history through GrowthRecordModel and reports the outcome to the view.
 * requestGrowingHistory turns on the loading indicator before calling the model. The callback then
 * delivers a parsed GrowthRecordBean, an error string or a network failure message, and onComplete
 * turns the indicator off. onDestroy sets the view field to null.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.GrowthRecordBean;
import com.zalsalia.qianzhou.photo.contract.GrowthRecordContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.GrowthRecordModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;

public class GrowthRecordPresenter extends BasePresenter implements GrowthRecordContract.IGrowthPresenter {


    Context context;
    private GrowthRecordContract.IGrowthView view;
    private GrowthRecordModel model;
    Resources mRes;

    public GrowthRecordPresenter(GrowthRecordContract.IGrowthView view, Context mContext) {
        this.context = mContext;
        // Resources are cached so the callbacks can read string resources without going back to
        // the context.
        mRes = mContext.getResources();
        this.view = view;
        model = new GrowthRecordModel();
    }

    @Override
    public void requestGrowingHistory() {
        view.onShowLoading();
        model.requestGrowingHistory(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult s) {
                if (s.isSuccess()) {
                    if (s.data != null) {
                        // Round-tripping s.data through a JSON string converts its untyped content
                        // into a GrowthRecordBean.
                        GrowthRecordBean data = JSON.parseObject(JSON.toJSONString(s.data), GrowthRecordBean.class);
                        view.resultSuccess(data);
                    } else {
                        // A successful reply that carries no data gets the local server_failed
                        // text.
                        view.resultError(mRes.getString(R.string.server_failed));
                    }
                } else {
                    // A reply flagged unsuccessful shows the server's own message to the view.
                    LogUtils.log("加载数据:" + s.getMsg());
                    view.resultError(s.getMsg());
                }
            }

            @Override
            public void onFaild(String msg) {
                LogUtils.log("加载数据失败:" + msg);
                // The raw failure message is only logged, and the view gets the generic
                // network_failed text through resultFaild.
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
        view = null;
        System.gc();
    }
}
