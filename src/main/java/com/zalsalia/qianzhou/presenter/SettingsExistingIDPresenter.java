/*
 * Binds an existing ID to the family for this settings screen: onBindQianZhouId goes through
 * SettingsExistingIDModel behind the onHasNetworkShowLoading gate and shows loading. A successful
 * RequestResult calls onBindQianZhouIdSuccess; otherwise the message is toasted and logged.
 * onComplete dismisses the loading, and onDestroy clears the view.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.SettingsExistingIDContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.SettingsExistingIDModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

public class SettingsExistingIDPresenter extends BasePresenter implements SettingsExistingIDContract.ISettingsExistingIDPresenter {

    public Context mContext;

    //view
    private SettingsExistingIDContract.ISettingsExistingIDView view;

    //model
    private SettingsExistingIDModel mModel;


    public SettingsExistingIDPresenter(SettingsExistingIDContract.ISettingsExistingIDView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        mModel = new SettingsExistingIDModel();
    }


    // 已有千舟ID绑定到家庭
    @Override
    public void onBindQianZhouId(String qianZhouId) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // qianZhouId is sent exactly as given; the presenter does no empty or format check, so
            // an empty string is passed through too.
            mModel.onBindQianZhouId(qianZhouId, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        view.onBindQianZhouIdSuccess();
                    } else {
                        ToastUtils.warning("普通成员绑定千舟ID失败：" + result.getMsg());
                        LogUtils.log("普通成员绑定千舟ID失败：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("普通成员绑定千舟ID异常：" + message);
                    LogUtils.log("普通成员绑定千舟ID异常：" + message);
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
        // Drops the view reference; System.gc() is only a request to the runtime, not a guaranteed
        // collection.
        this.view = null;
        System.gc();
    }
}
