/*
 * Backs the main settings screen. It loads the user's profile and a pending-application count,
 * checks for a newer app version, starts the APK download and unbinds the phone number. Every
 * request is gated by onHasNetworkShowLoading and shows loading first. Each callback's onComplete
 * dismisses the loading indicator. The only state carried between calls is versionBean:
 * onGetNewVersion fills it and onInstallApk reads it. onInstallApk therefore relies on an earlier
 * successful version check. A successful unbind calls onGetUserInfo again so the screen reflects
 * the change.
 */
package com.zalsalia.qianzhou.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.FamilyBean;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.bean.VersionBean;
import com.zalsalia.qianzhou.contract.SettingsContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.SettingsModel;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.utils.VersionUpdateUtils;

import java.util.List;

public class SettingsPresenter extends BasePresenter implements SettingsContract.ISettingsPresenter {
    public Context mContext;
    private SettingsContract.ISettingsView view;
    private SettingsModel mModel;
    /**
     * Set only in a successful onGetNewVersion response. onInstallApk reads it to get the download
     * URL and the version code.
     */
    private VersionBean versionBean;

    public SettingsPresenter(SettingsContract.ISettingsView view, Context context) {
        mContext = context;
        this.view = view;
        mModel = new SettingsModel();
    }


    @Override
    public void onGetUserInfo() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.getUserInfo(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        String userInfos = gson.toJson(result.data);
                        // The response data is turned back into JSON with Gson and then parsed
                        // into UserInfoBean.
                        UserInfoBean userInfo = gson.fromJson(userInfos, UserInfoBean.class);
                        UserInfoBean userInfo1 = AccountManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            // login_type and access_token are copied from the stored account into
                            // the freshly fetched object before saving. This makes saveUserInfo
                            // keep the locally held values for these two fields, whatever the
                            // response carried.
                            userInfo.login_type = userInfo1.login_type;
                            userInfo.access_token = userInfo1.access_token;
                            LogUtils.log("SettingsPresenter  获取用户信息成功");
                            AccountManager.getInstance().saveUserInfo(userInfo);
                            view.onSetUserInfo(userInfo);
                        }
                        // This log line runs even when parsing produced null, in which case it
                        // logs the null.
                        LogUtils.log("SettingsPresenter 获取用户信息成功：" + gson.toJson(userInfo));
                    } else {
                        LogUtils.log("SettingsPresenter 获取用户信息失败:" + result.message);
                    }
                }

                @Override
                public void onError(String message) {
                    // On a transport error the view still gets a user, namely the cached one from
                    // AccountManager. The screen can then render offline.
                    view.onSetUserInfo(AccountManager.getInstance().getUserInfo());
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
            // Counts pending applications for a badge. Only the list's size reaches the view.
            mModel.onGetApplyList(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        String jsonObject = JSON.toJSONString(result.data);
                        // A non-empty JSON string is parsed as a FamilyBean array and its length
                        // forwarded. For example, three entries give onNewMes(3).
                        if (!TextUtils.isEmpty(jsonObject)) {
                            List<FamilyBean> idenList = JSON.parseArray(jsonObject, FamilyBean.class);
                            view.onNewMes(idenList.size());
                        } else {
                            view.onNewMes(0);
                        }
                    } else {
                        // When the server reports failure, onNewMes is not called, so the previous
                        // count stays. A transport error, by contrast, resets the count to 0.
                        LogUtils.log("获取审核通知列表:" + result.message);
                    }
                }

                @Override
                public void onError(String message) {
                    view.onNewMes(0);
                    LogUtils.log("获取审核通知列表 onFaild:" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onGetNewVersion() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.doGetVersionData(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        versionBean = gson.fromJson(gson.toJson(result.data), VersionBean.class);
                        // The version code is compared against the literal 15.0. For example, a
                        // code of 16 triggers onNewVersion, while 15 shows an "already latest"
                        // toast instead.
                        if (versionBean.getCode() > 15.0) {
                            view.onNewVersion(versionBean);
                        } else {
                            ToastUtils.normal("已是最新版本！");
                        }
                        LogUtils.log("version:" + gson.toJson(versionBean));
                    } else {
                        LogUtils.log("升级版本error:" + result.message);
                    }
                }

                @Override
                public void onError(String message) {
                    LogUtils.log("升级版本onFaild:" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onInstallApk(Activity context) {
        String url = versionBean.getApk_url();
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            ToastUtils.warning("下载链接异常:" + url);
            return;
        }
        // The version code is stored as an int under "oldCode" before the update starts, so any
        // fraction is truncated. For example, 16.5 is stored as 16.
        SharedPreferencesUtils.putInt("oldCode", (int) versionBean.getCode());
        VersionUpdateUtils.startUpdate(context, url);
    }

    @Override
    public void onDeletePhone() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.onDeletePhone(new OnHttpCallBack<RequestResult>() {

                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        ToastUtils.success("解绑手机成功！");
                        // Refetches the profile after unbinding. This runs a new network check and
                        // shows loading again, while this request's own onComplete also dismisses
                        // loading.
                        onGetUserInfo();
                    } else {
                        ToastUtils.warning("解绑手机失败：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("解绑手机失败：" + message);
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
        // The view reference is cleared when the screen is destroyed.
        view = null;
        System.gc();
    }
}
