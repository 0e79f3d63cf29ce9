/*
 * Declares roles for a settings screen that deletes a phone, checks for a new version, loads user
 * info and installs an APK. Model methods report back through an OnHttpCallBack, and the view
 * receives a VersionBean, a UserInfoBean or a message count.
 */
package com.zalsalia.qianzhou.contract;

import android.app.Activity;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.bean.VersionBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

/**
 * 设置界面的契约类
 */

public interface SettingsContract {

    interface ISettingsPresenter extends BaseParentPresenter {
        void onDeletePhone();

        void onGetNewVersion();

        void onGetUserInfo();

        /**
         * Takes the Activity used for installing, and no model method in this contract matches it.
         */
        void onInstallApk(Activity installApkActivity);
    }

    interface ISettingsView extends BaseView {
        void onDeletePhone();

        void onNewVersion(VersionBean versionBean);

        void onSetUserInfo(UserInfoBean userInfoBean);

        void onNewMes(int count);

        /**
         * Permission results go to the view with no model method behind them in this contract.
         */
        void onGetPermissionSuccess();

        void onGetPermissionFail();
    }

    interface ISettingsModel  {
        void onDeletePhone(OnHttpCallBack callBack);

        void doGetVersionData(OnHttpCallBack callBack);

        void getUserInfo(OnHttpCallBack callBack);

        /**
         * No presenter method in this contract has this name.
         */
        void onGetApplyList(OnHttpCallBack callBack);
    }

}
