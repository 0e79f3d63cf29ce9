/*
 * Loads one page of the poker-study data for a category and search term and hands it to the view
 * as a ChinesePokerBean. requestChinesePokerData shows loading, passes the query to the model, and
 * routes the model's callback into one of three view outcomes. After that, onComplete hides
 * loading, and onDestroy drops the view reference.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ChinesePokerBean;
import com.zalsalia.qianzhou.contract.ChinesePokerContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.ChinesePokerModel;
import com.zalsalia.qianzhou.utils.LogUtils;

public class ChinesePokerPresenter extends BasePresenter implements ChinesePokerContract.IChinesePokerPresenter {
    Context mContext;
    ChinesePokerContract.IChinesePokerView view;
    ChinesePokerModel model;

    public ChinesePokerPresenter(ChinesePokerContract.IChinesePokerView view, Context context) {
        mContext = context;
        this.view = view;
        model = new ChinesePokerModel();
    }

    @Override
    public void requestChinesePokerData(String CATE, String search, int page, int pagesize) {
        // When onHasNetworkShowLoading returns false nothing else happens here: no loading state
        // is shown and no callback reaches the view.
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.requestChinesePokerData(CATE, search, page, pagesize, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        if (result.data != null) {
                            // result.data arrives untyped, so it is serialised back to a JSON
                            // string and parsed again to get a typed ChinesePokerBean.
                            ChinesePokerBean chinesePokerBean = JSON.parseObject(JSON.toJSONString(result.data), ChinesePokerBean.class);
                            view.resultSuccess(chinesePokerBean);
                        } else {
                            LogUtils.log("获取国学扑克学习详情失败:" + result.getMsg());
                            // A successful reply without data reports server_failed, while an
                            // unsuccessful reply below reports exception_failed, so the view can
                            // tell the two cases apart.
                            view.resultError(R.string.server_failed);
                        }
                    } else {
                        LogUtils.log("获取国学扑克学习详情错误:" + result.msg);
                        view.resultError(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.log("获取国学扑克学习详情异常:" + e);
                    // Transport errors go through resultFail rather than resultError, carrying
                    // network_failed.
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
