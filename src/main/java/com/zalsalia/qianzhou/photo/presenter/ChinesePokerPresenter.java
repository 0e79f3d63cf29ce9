/*
 * Fetches a paged list for an area through ChinesePokerModel and passes the typed result or an
 * error message to the view. requestChinesePokerData shows the loading indicator first. The
 * model's callback then sorts the reply into parsed data, a server-side error or a transport
 * failure, and onComplete hides the indicator. Every callback uses the shared view field, which
 * onDestroy sets to null.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.photo.contract.ChinesePokerContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.ChinesePokerModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;

public class ChinesePokerPresenter extends BasePresenter implements ChinesePokerContract.IChinesePokerPresenter {


    Context context;
    ChinesePokerContract.IChinesePokerView view;
    ChinesePokerModel model;
    Resources mRes;

    public ChinesePokerPresenter(ChinesePokerContract.IChinesePokerView view, Context mContext) {
        this.context = mContext;
        // Resources are fetched once here so the callbacks can look up error strings later.
        mRes = mContext.getResources();
        this.view = view;
        model = new ChinesePokerModel();
    }

    @Override
    public void requestChinesePokerData(String areaId, String max, int page, int pageSize) {
        view.onShowLoading();
        model.requestChinesePokerData(areaId, max, page, pageSize, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult s) {
                if (s.isSuccess()) {
                    if (s.data != null) {
                        // Serializing s.data to a JSON string and parsing it back turns whatever
                        // generic structure the result holds into a ChinesePokerBean.
                        ChinesePokerBean data = JSON.parseObject(JSON.toJSONString(s.data), ChinesePokerBean.class);
                        view.resultSuccess(data);
                    } else {
                        LogUtils.log("加载数据:" + s.getMsg());
                        view.resultError(s.getMsg());
                    }
                } else {
                    // A reply flagged unsuccessful logs the server message but shows the view the
                    // local server_failed string.
                    LogUtils.log("加载数据:" + s.msg);
                    view.resultError(mRes.getString(R.string.server_failed));
                }
            }

            @Override
            public void onFaild(String msg) {
                LogUtils.log("加载数据失败:" + msg);
                // Transport failures go to resultFaild with the generic network_failed text, kept
                // apart from the resultError path used for server replies.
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
