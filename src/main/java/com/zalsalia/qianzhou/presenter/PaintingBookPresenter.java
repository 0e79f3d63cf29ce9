/*
 * Loads a drawing, uploads a drawing and pages through drawing-book records via PaintingBookModel,
 * passing parsed beans or error resource ids to the view. Each request runs only when the
 * base-class network check passes, shows loading first and dismisses it in onComplete. Server-side
 * problems, either an unsuccessful result or a missing payload, go to resultError with
 * server_failed. Transport errors go to resultFail with network_failed.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PaintBookRecordBean;
import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.contract.PaintingBookContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.PaintingBookModel;
import com.zalsalia.qianzhou.utils.LogUtils;

public class PaintingBookPresenter extends BasePresenter implements PaintingBookContract.IPaintingBookPresenter {

    PaintingBookContract.IPaintingBookView view;
    private final PaintingBookModel model;
    public Context mContext;

    public PaintingBookPresenter(PaintingBookContract.IPaintingBookView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        this.model = new PaintingBookModel();
    }

    @Override
    public void onGetDrawingInfo(String objectId) {
        //是否有网络
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // The view receives either a PaintingBean or one of the two error callbacks, and
            // onComplete then hides loading in every case.
            model.onGetDrawingInfo(objectId, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult data) {
                    if (data.isSuccess()) {

                        if (data.data != null) {
                            // The untyped payload is written back to JSON text and parsed again so
                            // fastjson can build a PaintingBean from it.
                            PaintingBean paintingBean = JSON.parseObject(JSON.toJSONString(data.data), PaintingBean.class);
                            view.resultPaintingBean(paintingBean);
                        } else {
                            LogUtils.log("绘画本列表数据:" + data.getMsg());
                            // A success flag without data is treated like a server failure, with
                            // the message only logged.
                            view.resultError(R.string.server_failed);
                        }
                    } else {
                        LogUtils.log("绘画本列表数据:" + data.msg);
                        view.resultError(R.string.server_failed);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    LogUtils.log("绘画本列表数据失败:" + errorMessage);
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
    public void onSetDrawUpload(String objectId, String data, String name) {
        //是否有网络
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // Inside the callback the name data refers to the RequestResult, hiding the uploaded
            // data string parameter.
            model.onSetDrawUpload(objectId, data, name, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult data) {
                    if (data.isSuccess()) {
                        // An upload needs no payload back; the success flag alone decides the
                        // result.
                        view.resultSuccess();
                    } else {
                        LogUtils.log("绘画本上传数据:" + data.msg);
                        view.resultError(R.string.server_failed);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    LogUtils.log("绘画本上传数据失败:" + errorMessage);
                    // Transport errors are logged with their message, but the view only gets the
                    // generic network_failed resource.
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
    public void requestPaintingBookData(int page, int pageNum) {
        //是否有网络
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // page and pageNum are forwarded to the model as given, with no range check here.
            model.requestPaintingBookData(page, pageNum, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult data) {
                    if (data.isSuccess()) {

                        if (data.data != null) {
                            // Same JSON round trip as onGetDrawingInfo, this time into
                            // PaintBookRecordBean.
                            PaintBookRecordBean paintBookRecordBean = JSON.parseObject(JSON.toJSONString(data.data), PaintBookRecordBean.class);
                            view.resultPaintBookRecordBean(paintBookRecordBean);
                        } else {
                            LogUtils.log("绘画本学习数据:" + data.getMsg());
                            view.resultError(R.string.server_failed);
                        }
                    } else {
                        LogUtils.log("绘画本学习数据:" + data.msg);
                        view.resultError(R.string.server_failed);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    LogUtils.log("绘画本学习数据失败:" + errorMessage);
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
        // Releases the screen by dropping the view reference; this presenter holds no service or
        // channel, so nothing else is cleaned up.
        view = null;
        System.gc();
    }
}
