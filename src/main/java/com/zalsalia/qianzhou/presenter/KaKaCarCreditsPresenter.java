/*
 * Fetches two kinds of KaKaCar credit data through KaKaCarCreditsModel and passes the results to
 * the view: an overall record, and a detail list bounded by type, time range and page. Each
 * request is sent only when the base class's onHasNetworkShowLoading check passes. Before sending,
 * each request shows loading, and its onComplete callback dismisses it. A successful payload is
 * serialized back to JSON with fastjson and parsed into the target bean, so fields are matched by
 * name. onDestroy clears the view reference.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.KaKaCarBean;
import com.zalsalia.qianzhou.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.KaKaCarCreditsModel;
import com.zalsalia.qianzhou.utils.LogUtils;

public class KaKaCarCreditsPresenter extends BasePresenter implements KaKaCarCreditsContract.IKaKaCarCreditsPresenter {

    /**
     * Receives every outcome. Server rejections and null payloads go to resultError; transport
     * errors go to resultFail.
     */
    private KaKaCarCreditsContract.IKaKaCarCreditsView view;
    private KaKaCarCreditsModel model;
    /**
     * Used only for the network check that gates each request.
     */
    public Context mContext;

    public KaKaCarCreditsPresenter(KaKaCarCreditsContract.IKaKaCarCreditsView view, Context mContext){
        this.mContext=mContext;
        this.view=view;
        model = new KaKaCarCreditsModel();
    }

    @Override
    public void requestCreditsData() {
        // When the check fails, nothing is sent and no view callback fires, not even
        // onShowLoading.
        if(onHasNetworkShowLoading(mContext)){
            view.onShowLoading();
            model.requestCreditsData(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult requestResult) {
                    if(requestResult.isSuccess()){
                        // A success flag with a null payload is reported as a server failure
                        // rather than parsed into an empty bean.
                        if(requestResult.data!=null){
                            // requestResult.data has no fixed type here, so it is turned into a
                            // JSON string and parsed again to get a typed KaKaCarBean.
                            KaKaCarBean kaKaCarBean = JSON.parseObject(JSON.toJSONString(requestResult.data),KaKaCarBean.class);
                            view.onGetDataSuccess(kaKaCarBean);
                        }else {
                            view.resultError(R.string.server_failed);
                        }
                    }else {
                        // The server answered but refused, so the message is logged and the view
                        // gets the generic exception string.
                        LogUtils.log("获取卡卡车学习记录错误:" + requestResult.getMsg());
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String msg) {
                    LogUtils.log("获取卡卡车学习记录异常:" + msg);
                    // onError covers failures where no usable response came back, so the view is
                    // told it was a network failure.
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
    public void requestCreditsMsgData(String type,String srartTime,String endTime,int page,int pageSize) {
        if(onHasNetworkShowLoading(mContext)){
            view.onShowLoading();
            // The paging and time-range arguments go to the model unchanged, with no validation or
            // defaults applied here.
            model.requestCreditsMsgData(type, srartTime, endTime,page,pageSize,new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult requestResult) {
                    if(requestResult.isSuccess()){
                        if(requestResult.data!=null){
                            // This is the same round-trip conversion as in requestCreditsData, but
                            // it targets KaKaCarCreditsMsgBean.
                            KaKaCarCreditsMsgBean kaKaCarCreditsMsgBean = JSON.parseObject(JSON.toJSONString(requestResult.data),KaKaCarCreditsMsgBean.class);
                            view.onGetDataMsgSuccess(kaKaCarCreditsMsgBean);
                        }else {
                            view.resultError(R.string.server_failed);
                        }
                    }else {
                        LogUtils.log("获取卡卡车学分数据详情错误:" + requestResult.getMsg());
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String msg) {
                    LogUtils.log("获取卡卡车学分数据详情失败:" + msg);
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
        // After this the view field is null, and the callbacks above call the view without
        // checking it.
        view = null;
        System.gc();
    }
}
