/*
 * Sends scanned card and video codes to the server through ScanCodeModel and hands the replies to
 * the scan view. Both requests follow one pattern: the data of a successful reply is serialized
 * with fastjson and parsed back as a CardMessage. A rejected reply, empty data or a call error
 * each reach the view as a failure message. onComplete dismisses the view's loading indicator for
 * both requests.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.CardMessage;
import com.zalsalia.qianzhou.contract.ScanCodeContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.ScanCodeModel;
import com.zalsalia.qianzhou.utils.LogUtils;

public class ScanCodePresenter extends BasePresenter implements ScanCodeContract.ScanCodePresenter {

  Context mContext;
  ScanCodeContract.ScanCodeView view;
  ScanCodeModel model;

    public ScanCodePresenter(ScanCodeContract.ScanCodeView view,Context context){
        this.mContext = context;
        this.view = view;
        // The model is built without a context; here mContext only reads the error string
        // resource.
        model = new ScanCodeModel();
    }

    @Override
    public void onScanCodePlayCard(String userid,String CardId,String oCard){
        model.onScanCodePlayCard(userid, CardId, oCard, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult value) {
                if (value.isSuccess()) {
                    // A successful reply with null data still counts as a failure and is reported
                    // with the server_failed string.
                    if (value.data != null) {
                        // The data field is written to JSON and read back, so whatever object the
                        // reply parsing produced becomes a CardMessage with the matching fields.
                        String json = JSON.toJSONString(value.data);
                        LogUtils.log("onScanCodePlayCard:" + json);
                        CardMessage message = JSON.parseObject(json, CardMessage.class);
                        view.getScanCodePlayCardSuccess(message);
                    } else {
                        view.getScanCodePlayCardFailure(mContext.getResources().getString(R.string.server_failed));
                    }
                } else {
                    LogUtils.log("加载认知卡数据错误:" + value.getMsg());
                    // The server's own message goes to the view unchanged.
                    view.getScanCodePlayCardFailure(value.getMsg());
                }
            }

            @Override
            public void onError(String throwable) {
                // The error text goes to the view behind a fixed prefix.
                view.getScanCodePlayCardFailure("加载认知卡数据异常:" + throwable);
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }
        });
    }
    @Override
    public void onScanCodePlayVideo(String userid,String VideoId){
        // Follows the same steps as the card request, with the video id and the view's video
        // callbacks.
        model.onScanCodePlayVideo(userid, VideoId, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult value) {
                if (value.isSuccess()) {
                    if (value.data != null) {
                        String json = JSON.toJSONString(value.data);
                        LogUtils.log("onScanCodePlayVideo:" + json);
                        CardMessage message = JSON.parseObject(json, CardMessage.class);
                        view.getScanCodePlayVideoSuccess(message);
                    } else {
                        view.getScanCodePlayVideoFailure(mContext.getResources().getString(R.string.server_failed));
                    }
                } else {
                    LogUtils.log("加载视频卡数据错误:" + value.getMsg());
                    view.getScanCodePlayVideoFailure(value.getMsg());
                }
            }

            @Override
            public void onError(String throwable) {
                view.getScanCodePlayVideoFailure("加载视频卡数据异常:" + throwable);
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }
        });
    }
}
