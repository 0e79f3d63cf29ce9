package com.zalsalia.qianzhou.contract.Activity;

import android.content.Context;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.VersionUpgrade;

/**
 * @desc: SelectAgrementActivity契约类
 */
public interface SelectAgrementContract
{
    /**
     * view
     */
    interface View extends BaseMvpView
    {
        /**
         * 获取系统权限成功
         */
        void onGetPermission ();

        /**
         * 获取系统权限失败
         */
        void onPermissionFail ();

        /**
         * 获取系统权限成功
         */
        void onPermissionSuccessful ();

        /**
         * 设置个人信息界面
         */
        void onSetUserInfoView ();

        /**
         * 初始化蓝牙
         */
        void onInitialiseBle ();

        /**
         * 退出登录
         *
         * @param obj 请求数据
         */
        void onLoginOut (Object obj);

        /**
         * 绑定微信成功的回调
         *
         * @param obj 请求数据
         */
        void onBindWeChatSuccess (Object obj);

        /**
         * 获取线上最新版本号成功
         *
         * @param versionUpgrade bean数据
         */
        void getVersionDataSuccess (VersionUpgrade versionUpgrade);

        /**
         * 获取线上最新版本号失败
         *
         * @param error 错误信息
         */
        void getVersionDataFailure (String error);

        /**
         * 消息提示
         *
         * @param num
         */
        void onNewMes (int num);
    }

    /**
     * presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<SelectAgrementContract.View>
    {
        /**
         * 去掉邀请码相关功能
         */
        void hideFunction ();

        /**
         * 更新檢查申請頁面數據
         */
        void onGetApplyList ();

        /**
         * 走微信接口获取个人信息
         */
        void onGetUserInfo ();


        /**
         * 获取线上版本号
         */
        void getVersionData ();

        /**
         * 开启dowonLoad下载最新APK
         * @param context
         */
        void requestDownloadServerData (Context context);


        /**
         * 走解绑接口
         *
         * @param where 0: 解绑微信,1：解绑QQ,2：解绑微博
         */
        void onUnBind (String where);
    }

    /**
     * model
     */
    interface Model extends BaseModel
    {
        /**
         * 调微信接口获取个人信息
         *
         * @param listener 回调接口
         */
        void onGetUserInfo (HttpResponseListener listener);

        /**
         * 获得线上最新版本
         * @param listener 回调接口
         */
        void doGetVersionData(HttpResponseListener<VersionUpgrade> listener);
    }
}
