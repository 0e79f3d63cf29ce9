/*
 * Runs the identity-selection screen: each public method sends one network request through
 * SettingsIdentityModel and reports back to the view. A request starts only when
 * onHasNetworkShowLoading(mContext) from BasePresenter returns true. The view's loading indicator
 * is shown before the request and hidden in onComplete. On success the parsed data goes to the
 * view, or a success toast is shown. Server-side failures and transport errors produce only a
 * warning toast and a log line, with no view callback.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.IdentityBean;
import com.zalsalia.qianzhou.contract.SettingsIdentityContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.SettingsIdentityModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.ArrayList;

public class SettingsIdentityPresenter extends BasePresenter implements SettingsIdentityContract.ISettingsIdentityPresenter {
    public Context mContext;
    private SettingsIdentityContract.ISettingsIdentityView view;
    private SettingsIdentityModel model;

    public SettingsIdentityPresenter(SettingsIdentityContract.ISettingsIdentityView view, Context context) {
        mContext = context;
        this.view = view;
        model = new SettingsIdentityModel();
    }


    @Override
    public void onGetFamilyMemberList() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            // onComplete is the only place the loading indicator is hidden, so neither the success
            // branch nor the error branch hides it.
            model.onGetFamilyMemberList(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        ArrayList<IdentityBean> familyList = new ArrayList<>();
                        ArrayList<IdentityBean> otherList = new ArrayList<>();
                        // result.data is re-serialized with fastjson and parsed back into
                        // IdentityBean. Its family and other fields are themselves JSON array
                        // strings, so each needs a second parse. For example, a family string
                        // holding two objects yields two entries in familyList.
                        IdentityBean identityBean = JSON.parseObject(JSON.toJSONString(result.data), IdentityBean.class);
                        // A null or empty family or other string leaves that list empty, so the
                        // view always receives two non-null lists.
                        if (!TextUtils.isEmpty(identityBean.family)) {
                            familyList.addAll(JSON.parseArray(identityBean.family, IdentityBean.class));
                        }
                        if (!TextUtils.isEmpty(identityBean.other)) {
                            otherList.addAll(JSON.parseArray(identityBean.other, IdentityBean.class));
                        }
                        // Only otherList is logged; familyList is passed to the view without being
                        // logged.
                        LogUtils.log("身份选择:" + gson.toJson(otherList));
                        // The view gets both lists even when both are empty. It must handle the
                        // case where there is nothing to show.
                        view.onGetFamilyMemberListSuccess(familyList, otherList);
                    } else {
                        // When the server reports failure, the view gets no list callback, so
                        // whatever it showed before stays on screen.
                        ToastUtils.warning("身份选择错误:" + result.getMsg());
                        LogUtils.log("身份选择错误:" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("身份选择异常:" + message);
                    LogUtils.log("身份选择异常:" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onSelectIdentity(int id) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onSelectIdentity(id, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        ToastUtils.success(R.string.select_identity_success);
                    } else {
                        ToastUtils.warning(result.getMsg());
                        LogUtils.log("设置身份错误:" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("设置身份异常：" + message);
                    LogUtils.log("设置身份异常:" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onSetIdentity(String text, IdentityBean member) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onSetIdentity(member.id, text, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        LogUtils.log("设置其他身份:" + gson.toJson(result));
                        // The view is notified before the toast, so it can react, for example by
                        // closing the screen, while the toast still shows.
                        view.onIdentitySuccess();
                        ToastUtils.success(R.string.settings_identity_success);
                    } else {
                        ToastUtils.warning(result.getMsg());
                        LogUtils.log("设置其他身份错误:" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("设置其他身份异常：" + message);
                    LogUtils.log("设置其他身份异常:" + message);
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
        // The view reference is cleared when the presenter is destroyed.
        view = null;
        System.gc();
    }
}
