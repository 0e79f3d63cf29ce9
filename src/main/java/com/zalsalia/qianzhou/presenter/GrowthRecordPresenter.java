/*
 * Fetches the user's learning record and delivers it to the view as a GrowthRecordBean.
 * requestGrowingHistory shows loading right away, then maps the model callback to resultSuccess,
 * resultError or resultFail, and onComplete hides loading. This presenter takes no Context and
 * makes no network check before requesting.
 */
package com.zalsalia.qianzhou.presenter;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.GrowthRecordBean;
import com.zalsalia.qianzhou.contract.GrowthRecordContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.GrowthRecordModel;
import com.zalsalia.qianzhou.utils.LogUtils;

public class GrowthRecordPresenter extends BasePresenter implements GrowthRecordContract.IGrowthPresenter {
    private GrowthRecordContract.IGrowthView view;
    private GrowthRecordModel model;

    public GrowthRecordPresenter(GrowthRecordContract.IGrowthView view) {
        this.view = view;
        model = new GrowthRecordModel();
    }

    @Override
    public void requestGrowingHistory() {
        // Loading is shown unconditionally here, and onComplete is the only place in this class
        // that hides it.
        view.onShowLoading();
        model.requestGrowingHistory(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()) {
                    if (result.data != null) {
                        // The untyped data is round-tripped through a JSON string so fastjson can
                        // bind it to GrowthRecordBean.
                        GrowthRecordBean recordBean = JSON.parseObject(JSON.toJSONString(result.data), GrowthRecordBean.class);
                        view.resultSuccess(recordBean);
                    } else {
                        // Missing data counts as a server failure and an unsuccessful reply as an
                        // exception failure; both branches log the server message.
                        view.resultError(R.string.server_failed);
                        LogUtils.log("获取学习记录数据失败:" + result.getMsg());
                    }
                } else {
                    LogUtils.log("获取学习记录数据失败:" + result.getMsg());
                    view.resultError(R.string.exception_failed);
                }
            }

            @Override
            public void onError(String e) {
                LogUtils.log("获取学习记录数据异常:" + e);
                // Transport errors use resultFail with network_failed, separate from the
                // server-side outcomes above.
                view.resultFail(R.string.network_failed);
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
