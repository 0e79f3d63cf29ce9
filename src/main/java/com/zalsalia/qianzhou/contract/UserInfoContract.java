/*
 * Declares roles for loading and updating user info. Updating passes a user name and born string
 * to the model with an OnHttpCallBack, and the view receives a UserInfoBean or a success callback.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

public interface UserInfoContract {

    interface IUserInfoPresenter extends BaseParentPresenter {
        void onUpdateUserInfo(String userName, String born);

        void onGetUserInfo();

        /**
         * No model method in this contract matches onSelectBirthday. setBirthdayData takes year,
         * month and day as ints, while onUpdateUserInfo takes born as a String.
         */
        void onSelectBirthday();
    }

    interface IUserInfoView extends BaseView {
        void onUpdateUserInfoSuccess();

        void onSetUserInfo(UserInfoBean userInfoBean);

        void setBirthdayData(int year, int month, int day);
    }

    interface IUserInfoModel  {
        void onUpdateUserInfo(String userName, String born, OnHttpCallBack callback);

        void getUserInfo(OnHttpCallBack callback);
    }

}
