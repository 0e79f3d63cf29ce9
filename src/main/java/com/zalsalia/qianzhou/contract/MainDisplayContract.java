/*
 * Declares the roles for the main screen: unbinding a user by id, fetching an apply list, fetching
 * user info and fetching version data. Each of these presenter calls has a model counterpart that
 * takes an OnHttpCallBack, though the names differ for unbinding and user info. Only version data
 * reaches the view as a typed VersionBean; the other outcomes arrive as Object or with no
 * argument.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.VersionBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface MainDisplayContract {
    interface IMainDisplayPresenter extends BaseParentPresenter {
        void onUnBind(String userId);

        void onGetApplyList();

        void onGetUserInfo();

        void getVersionData();

    }

    interface IMainDisplayModel {
        void onGetApplyList(OnHttpCallBack onHttpCallBack);

        void onUnBindPid(String userId, OnHttpCallBack onHttpCallBack);

        void getUserInfo(OnHttpCallBack onHttpCallBack);

        void doGetVersionData(OnHttpCallBack onHttpCallBack);
    }

    interface IMainDisplayView extends BaseView {
        void onBindWeChatSuccess(Object object);

        void onLoginOut(Object object);

        void onInitialiseBle();

        void onNewMes(int i);

        void onSetUserInfoView();

        void getVersionDataSuccess(VersionBean versionBean);
    }
}
