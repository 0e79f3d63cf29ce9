/*
 * Presenter for the settings screen: loads the user profile and the pending application count,
 * checks for a newer version and starts its download, and deletes the bound phone. The boolean
 * from the inherited onHasNetworkShowLoadin chooses between remote requests and showing the
 * profile cached in AccountManager, and each such call is matched by onDismissLoading in an
 * onComplete. The versionUpgrade field, set by a successful onGetNewVersion, is what onInstallApk
 * reads, so the check must finish before install is invoked. After the phone is deleted the
 * profile is fetched again so the view shows the change.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.SettingContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.FamilyBean;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.entity.VersionUpgrade;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.model.FamilyManagerModel;
import com.zalsalia.qianzhou.model.SettingModel;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;
import com.zalsalia.qianzhou.utils.VersionUpdateUtil;

import java.util.List;
import java.util.Locale;

public class SettingPresenter extends BaseMvpPresenter<SettingContract.View> implements SettingContract.Presenter{

    private final SettingModel model = new SettingModel();
    private final FamilyManagerModel managerModel = new FamilyManagerModel();
    @Override
    public void onGetUserInfo() {
        // When this returns false no request is made and the cached profile from AccountManager is
        // shown instead.
        if (onHasNetworkShowLoadin()){
            RequestManager.getInstance().onGetUserInfo(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()){
                        String data = gson.toJson(bon.data);
                        UserInfoBean userInfoBean = gson.fromJson(data, UserInfoBean.class);
                        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                        if (userInfoBean != null){
                            userInfoBean.login_type = userInfo.login_type;
                            userInfoBean.access_token = userInfo.access_token;
                            // Logs only whether a token exists, never its value.
                            LogUtils.log(" 成功获取用户信息：userInfo.access_token:"+(TextUtils.isEmpty(userInfo.access_token) ? "" : "***"));
                            AccountManager.getInstance().saveUserInfo(userInfoBean);
                            view.onSetUserInfo(userInfoBean);
                        }
                        // Mask the access token before logging
                        String logJson = gson.toJson(userInfoBean);
                        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.access_token)){
                            logJson = logJson.replace(userInfoBean.access_token, "***");
                        }
                        LogUtils.log("成功获取用户信息："+logJson);
                    }else {
                        LogUtils.log("获取用户信息失败");
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Dismisses the loading state shown by the check above; the apply-list request
                    // below leaves it alone.
                    onDismissLoading();
                }
            });
            // 获取申请信息列表
            managerModel.onGetApplyList(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()){
                        String data = JSON.toJSONString(bon.data);
                        // Here no data, an empty list and a null parse result all send 0 to the
                        // view.
                        if (!TextUtils.isEmpty(data)){
                            List<FamilyBean> familyBeans = JSON.parseArray(data, FamilyBean.class);
                            view.onNewMes(familyBeans == null ? 0 : familyBeans.size());
                        }else {
                            view.onNewMes(0);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }else {
            UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
            view.onSetUserInfo(userInfo);
        }
    }
    /**
     * Null until onGetNewVersion gets a successful response; read later by onInstallApk.
     */
    private VersionUpgrade versionUpgrade;
    @Override
    public void onGetNewVersion() {
        // The return value is ignored, so the version request is sent either way and onComplete
        // still dismisses loading.
        onHasNetworkShowLoadin();
        RequestManager.getInstance().doGetVersionData(new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()){
                    versionUpgrade = gson.fromJson(gson.toJson(bon.data), VersionUpgrade.class);
                    // Newer only when the server code is strictly greater, e.g. 42 against
                    // installed 41 shows the dialog, 42 against 42 shows the up-to-date toast; a
                    // failed lookup returns 0, so any positive server code counts as newer.
                    if (versionUpgrade.code > getInstalledVersionCode()){
                        view.onNewVersion(versionUpgrade);
                    }else {
                        ToastUtil.normal("已是最新版本！");
                    }
                    LogUtils.log("version:"+gson.toJson(versionUpgrade));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }

    /**
     * Reads versionCode of this app's own package; any exception yields 0.
     */
    private int getInstalledVersionCode() {
        try {
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onInstallApk() {
        String saveDir = String.format(Locale.getDefault(), "%s/qianzhou", getActivity().getFilesDir().getAbsoluteFile());
        String url = versionUpgrade.apk_url;
        // Only a non-empty URL starting with "http", which also covers "https", starts the
        // download; anything else is shown in a warning toast.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")){
            // The target version code is stored under "oldCode" before the update starts.
            SharedPreferencesUtils.putInt("oldCode",(int)versionUpgrade.code);
            VersionUpdateUtil.startUpdate(getActivity(),url);
        }else {
            ToastUtil.warning("下载链接异常:"+url);
        }
    }

    @Override
    public void onDeletePhone() {
        if (onHasNetworkShowLoadin()){
            model.onDeletePhone(new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()){
                        ToastUtil.success(bon.getMsg());
                        // A successful delete re-runs onGetUserInfo, which shows loading again and
                        // reloads both the profile and the apply count.
                        onGetUserInfo();
                    }else {
                        ToastUtil.warning(bon.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });
        }
    }
}
