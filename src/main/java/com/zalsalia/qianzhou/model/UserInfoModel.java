/*
 * Serves two contracts with one rule: type or key "1" uploads the avatar file, and any other value
 * becomes an UpdateUserInfoBean through buildBean. The OnHttpCallBack methods go through
 * PhotoRequestUtils and the HttpResponseListener method goes through RequestManager. Both paths
 * split the same way and differ only in the request class and the callback type. getUserInfo
 * forwards its callback unchanged.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.bean.UpdateUserInfoBean;
import com.zalsalia.qianzhou.contract.Activity.UserInfoContrat;
import com.zalsalia.qianzhou.contract.UserInfoContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.network.RequestManager;

/**
 * 用户信息Model. One profile field is changed per call, chosen by type: "1" avatar (value is the
 * image path, sent as a file), "2" username, "3" child name, "4" child sex ("1"/"2"), "5" child
 * birthday.
 */
public class UserInfoModel implements UserInfoContract.IUserInfoModel, UserInfoContrat.Model {

    @Override
    public void onUpdateUserInfo(String type, String value, OnHttpCallBack onHttpCallBack) {
        if ("1".equals(type)) {
            PhotoRequestUtils.getInstance().onUpdateHeadPortrait(type, value, onHttpCallBack);
        } else {
            PhotoRequestUtils.getInstance().onUpdateUserInfo(buildBean(type, value), onHttpCallBack);
        }
    }

    @Override
    public void getUserInfo(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().getUserInfo(onHttpCallBack);
    }

    @Override
    public void onUpdataInfo(String key, String value, HttpResponseListener httpResponseListener) {
        // For "1" the value is a file path, handed on unchanged for RequestManager to wrap as a
        // multipart file.
        if ("1".equals(key)) {
            RequestManager.getInstance().onUpdateHeadPortrait(key, value, httpResponseListener);
        } else {
            RequestManager.getInstance().onUpdateUserInfo(buildBean(key, value), httpResponseListener);
        }
    }

    /**
     * Only the field that matches type is set.
     */
    private static UpdateUserInfoBean buildBean(String type, String value) {
        UpdateUserInfoBean bean = new UpdateUserInfoBean();
        bean.type = type;
        // type must not be null: a switch on a null String throws NullPointerException, and a null
        // type does reach here because "1".equals(null) is false. Any type outside "2" to "5",
        // such as "9", yields a bean with only type set.
        switch (type) {
            case "2":
                bean.username = value;
                break;
            case "3":
                bean.child_name = value;
                break;
            case "4":
                bean.child_sex = value;
                break;
            case "5":
                bean.child_birthday = value;
                break;
        }
        return bean;
    }
}
