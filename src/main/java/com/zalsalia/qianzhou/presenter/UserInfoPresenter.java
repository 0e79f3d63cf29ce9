/*
 * Handles the user profile: a birthday date picker, a profile update request and a profile fetch
 * that refreshes the stored account. Requests go through UserInfoModel after the inherited network
 * check, with loading shown before and dismissed in onComplete. A fetched profile takes the login
 * type and access token of the account already stored in AccountManager, is saved there and is
 * passed to the view; after a network error the stored profile is shown instead.
 */
package com.zalsalia.qianzhou.presenter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.contract.UserInfoContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.UserInfoModel;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

public class UserInfoPresenter extends BasePresenter implements UserInfoContract.IUserInfoPresenter {

    Context mContext;
    private UserInfoContract.IUserInfoView view;
    private UserInfoModel mModel;
    private DatePickerDialog timePicker;

    public UserInfoPresenter(UserInfoContract.IUserInfoView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;

        mModel = new UserInfoModel();
    }

    @Override
    public void onSelectBirthday() {
        //获取当前日期
        String currentTime = TimeFormatUtils.stampToDate(System.currentTimeMillis());
        // The text from stampToDate is split on "-" and its first three parts parsed as year,
        // month and day, so it has to begin with numeric year-month-day parts.
        String[] split = currentTime.split("-");
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        int day = Integer.parseInt(split[2]);
        //选择时间
        timePicker = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0 to 11, so one is added before the view gets the
                // date; the outer view is reached through UserInfoPresenter.this because the
                // parameter named view shadows it.
                UserInfoPresenter.this.view.setBirthdayData(year, month + 1, dayOfMonth);
            }
        }, year - 20, month, day);
        timePicker.setTitle("请选择日期");

        DatePicker datePicker = timePicker.getDatePicker();
        //截止到当前日期
        datePicker.setMaxDate(System.currentTimeMillis());
        //最早可选日期为6年前
        datePicker.setMinDate(TimeFormatUtils.dateToStamp((year - 6) + "-" + month + "-" + day));

        timePicker.show();
        // The buttons are fetched after show because the dialog creates them when shown; before
        // that getButton returns null.
        Button positive = timePicker.getButton(DatePickerDialog.BUTTON_POSITIVE);
        positive.setTextColor(mContext.getResources().getColor(R.color.color_black_blue));
        Button negative = timePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        negative.setTextColor(mContext.getResources().getColor(R.color.color_black_blue));
    }

    @Override
    public void onUpdateUserInfo(String userName, String birthDay) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.onUpdateUserInfo(userName, birthDay, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    // The view only hears of success; a server-side failure shows the server
                    // message and a network error shows the error text, both as toasts.
                    if (result.isSuccess()) {
                        view.onUpdateUserInfoSuccess();
                    } else {
                        ToastUtils.warning(result.getMsg());
                    }
                }

                @Override
                public void onError(String error) {
                    ToastUtils.warning(error);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onGetUserInfo() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.getUserInfo(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        // result.data is re-serialized with gson and parsed again to turn the
                        // generic payload into a UserInfoBean.
                        String json = gson.toJson(result.data);
                        UserInfoBean userInfoBean = gson.fromJson(json, UserInfoBean.class);
                        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                        if (userInfoBean != null){
                            // login_type and access_token come from the stored account, so saving
                            // the fetched bean keeps the current session values; the stored
                            // account has to exist here.
                            userInfoBean.login_type = userInfo.login_type;
                            userInfoBean.access_token = userInfo.access_token;
                            LogUtils.log(" 获取用户信息成功");
                            AccountManager.getInstance().saveUserInfo(userInfoBean);
                            view.onSetUserInfo(userInfoBean);
                        }
                        LogUtils.log("获取用户信息成功");
                    } else {
                        LogUtils.log("获取用户信息失败:" + result.message);
                    }

                }

                @Override
                public void onError(String error) {
                    // On a network error the view falls back to the profile already stored in
                    // AccountManager.
                    UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                    view.onSetUserInfo(userInfo);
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
        view = null;
        System.gc();
    }
}
