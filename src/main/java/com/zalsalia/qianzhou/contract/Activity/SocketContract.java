package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.SocketEntity;

import java.util.List;

/**
* @desc: SocketActivity契约类
*/
public interface SocketContract
{
    /**
    *view
    */
    interface View extends BaseMvpView {
        /**
         * 获取当前通讯录用户
         *
         * @param context 数据
         */
        void onGetContacts(String context);

        /**
         * 登录成功
         */
        void onLoginSuccessful();

        /**
         * 获取当前通讯录用户联系人列表
         *
         * @param socketBeans 数据
         */
        void onGetContactsSuccessful(List<SocketEntity.SocketBean> socketBeans);

        /**
         * 即时通讯
         */
        void onTimelyCommunicationsSuccessful();

        /**
         * 获取最新消息
         *
         * @param s 最新信息
         */
        void onGetNewMes(String s);

        /**
         * 发送最新消息成功
         *
         * @param s 最新信息
         */
        void onSendSuccessful(String s);
    }

    /**
    *presenter
    */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<SocketContract.View>
    {
        /**
         * 后台登录
         *
         * @param adminId  账号
         * @param passWord 密码
         */
        void onLogin(String adminId, String passWord);

        /**
         * 获取当前用户信息
         *
         * @return socketBeans
         */
        SocketEntity.SocketBean onGetUserInfo();

        /**
         * 获取通讯录列表
         */
        void onGetContacts();

        /**
         * 即时通讯
         *
         * @param message 要发送的消息
         */
        void onTimelyCommunications(String message);

        /**
         * 校验是否登录
         *
         * @return code 0 ——>成功，10013 ——>未登录
         */
        String onIsLogin();
    }
}
