package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.entity.VersionUpgrade;
import com.zalsalia.qianzhou.event.UpdateEvent;

/**
 * @desc: SettingActivity契约类
 */
public interface SettingContract {
    /**
     * view
     */
    interface View extends BaseMvpView {
        /**
         * 申请权限失败
         */
        void onGetPermissionFail();

        /**
         * 申请权限成功
         */
        void onGetPermissionSuccess();

        /**
         * 获取当前用户信息成功
         */
        void onSetUserInfo(UserInfoBean userInfoBean);

        /**
         * 消息提示
         *
         * @param num
         */
        void onNewMes(int num);

        /**
         * 获得最新版本后界面显示操作
         *
         * @param versionUpgrade bean
         */
        void onNewVersion(VersionUpgrade versionUpgrade);

        /**
         * 跟新软件
         * @param event
         */
        void onInstallFinshApk(UpdateEvent event);

        /**
         * 删除红包码成功
         */
        void onDeletePhone();
    }

    /**
     * presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<SettingContract.View> {
        /**
         * 获取当前用户资料
         */
        void onGetUserInfo();

        /**
         * 获取线上最新版本信息查看是否需要更新
         */
        void onGetNewVersion();

        /**
         * 删除红包码
         */
        void onDeletePhone();

        /**
         * 安装最新APK
         */
        void onInstallApk ();
    }

    /**
     * model
     */
    interface Model extends BaseModel {
        /**
         * 删除红包码
         *
         * @param listener
         */
        void onDeletePhone(HttpResponseListener<BaseObtainNew> listener);
    }
}
