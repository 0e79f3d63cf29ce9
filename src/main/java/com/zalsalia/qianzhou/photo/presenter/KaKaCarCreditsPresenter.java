/*
 * Loads two kinds of credit data through KaKaCarCreditsModel and passes them to the view.
 * requestCreditsData fetches a summary, and requestCreditsMsgData fetches a paged list bounded by
 * area and time. Both requests follow the same steps: show the loading indicator, call the model,
 * and send a parsed bean to its own success method on the view, or an error string to resultError
 * or resultFaild. onComplete then hides the indicator. Both callbacks use the one view field,
 * which onDestroy sets to null.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.KaKaCarBean;
import com.zalsalia.qianzhou.photo.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.photo.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.KaKaCarCreditsModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;

public class KaKaCarCreditsPresenter extends BasePresenter implements KaKaCarCreditsContract.IKaKaCarCreditsPresenter {

    public Gson gson = new Gson();

    Context context;

    Resources mRes;

    private KaKaCarCreditsContract.IKaKaCarCreditsView view;
    private KaKaCarCreditsModel model;

    public KaKaCarCreditsPresenter(KaKaCarCreditsContract.IKaKaCarCreditsView view, Context context) {
        this.context = context;
        // Resources are cached for the error strings the callbacks look up.
        mRes = context.getResources();
        this.view = view;
        model = new KaKaCarCreditsModel();
    }

    @Override
    public void requestCreditsData() {
        view.onShowLoading();
        model.requestCreditsData(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult s) {
                if (s.isSuccess()) {
                    if (s.data != null) {
                        // s.data is written to JSON and parsed again so its generic content
                        // becomes a KaKaCarBean.
                        KaKaCarBean data = JSON.parseObject(JSON.toJSONString(s.data), KaKaCarBean.class);
                        // Summary data goes to onGetDataSuccess, separate from
                        // onGetDataMsgSuccess, so the view can tell the two replies apart.
                        view.onGetDataSuccess(data);
                    } else {
                        view.resultError(mRes.getString(R.string.server_failed));
                    }
                } else {
                    // An unsuccessful reply passes the server message through, while a success
                    // with null data uses the local server_failed string.
                    LogUtils.log("加载数据:" + s.getMsg());
                    view.resultError(s.getMsg());
                }
            }

            @Override
            public void onFaild(String msg) {
                LogUtils.log("加载数据失败:" + msg);
                view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }
        });
    }

    @Override
    public void requestCreditsMsgData(String areaId, String startTime, String endTime, int page, int pageSize) {
        view.onShowLoading();
        model.requestCreditsMsgData(areaId, startTime, endTime, page, pageSize, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult s) {
                if (s.isSuccess()) {
                    if (s.data != null) {
                        // The same JSON round trip as the summary request, here producing a
                        // KaKaCarCreditsMsgBean.
                        KaKaCarCreditsMsgBean data = JSON.parseObject(JSON.toJSONString(s.data), KaKaCarCreditsMsgBean.class);
                        view.onGetDataMsgSuccess(data);
                    } else {
                        view.resultError(mRes.getString(R.string.server_failed));
                    }
                } else {
                    LogUtils.log("加载数据:" + s.getMsg());
                    view.resultError(s.getMsg());
                }
            }

            @Override
            public void onFaild(String msg) {
                LogUtils.log("加载数据失败:" + msg);
                // A transport failure shows only the generic network_failed text, and the raw
                // message goes to the log.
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
