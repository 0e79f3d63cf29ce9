/*
 * Keeps the logged-in user's profile and access token in a process-wide singleton, backed by
 * SharedPreferences under the keys "userInfo" and "token". Reads go lazily from memory to storage:
 * getToken falls back to getUserInfo, which reloads the stored JSON only when the in-memory
 * profile is null. Login replaces the profile and drops the cached token, so the next getToken
 * derives it from the new profile. The user and token methods are synchronized on the single
 * instance.
 */
package com.zalsalia.qianzhou.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.http.RequestResult;

/**
 * 记录登录用户数据
 */

public class AccountManager {
    public UserInfoBean userInfo;
    private String token;

    public Gson gson = new Gson();

    private static AccountManager instance;
    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /* 登录之后保存用户数据 */
    public synchronized UserInfoBean onLoginSaveUserInfo(RequestResult requestResult){

        // The data object is serialized and parsed again to turn whatever type it holds into a
        // UserInfoBean.
        UserInfoBean userInfoBean = gson.fromJson(gson.toJson(requestResult.data),UserInfoBean.class);
        LogUtils.log("AccountManager 登录之后保存用户 onLoginSaveUserInfo()");
        saveUserInfo(userInfoBean);
        token = null;
        //更新
        PhotoRequestUtils.getInstance().onDestroy();
        return userInfoBean;
    }

    public synchronized void saveUserInfo(UserInfoBean data) {
        userInfo = data;

        LogUtils.log("AccountManager 保存用户数据 saveUserInfo()");
        SharedPreferencesUtils.putString("userInfo", gson.toJson(data));
    }

    public synchronized UserInfoBean getUserInfo() {
        LogUtils.log("AccountManager 获取用户数据 getUserInfo() userInfo == null:"+(userInfo == null));
        if (userInfo == null) {
            // An empty stored string means nothing was saved, and in that case null is returned.
            String userInfoStr = SharedPreferencesUtils.getString("userInfo", "");
            LogUtils.log("AccountManager 获取用户数据 getUserInfo() userInfoStr isEmpty:"+TextUtils.isEmpty(userInfoStr));
            if (!TextUtils.isEmpty(userInfoStr)) {
                userInfo = gson.fromJson(userInfoStr, UserInfoBean.class);
            }
        }
        return userInfo;
    }

    public synchronized String getToken() {
        LogUtils.log("AccountManager 获取getToken() token isEmpty:"+TextUtils.isEmpty(token));

        // The token counts as empty both when it is null and when logout has set it to "". In
        // either case it is read again from the profile's access_token.
        if (TextUtils.isEmpty(token)) {
            UserInfoBean temp = getUserInfo();
            if (temp != null && !TextUtils.isEmpty(temp.access_token)) {
                token = temp.access_token;
                LogUtils.log("AccountManager 获取getToken()-------------");
            }
        }

        return token;
    }

    public synchronized boolean isLogged() {//判断是否已登录
        return !TextUtils.isEmpty(getToken());
    }

    public synchronized void saveToken(String token) {
        this.token =  token;
        // getToken never reads this stored key back. It uses only the field and the profile.
        SharedPreferencesUtils.putString("token", token);
    }

    public synchronized void logout() {
        LogUtils.log("AccountManager 用户数据 logout() userInfo == null:");
        token = "";
        // After logout the profile is a freshly constructed bean, not null, so getUserInfo returns
        // it without reloading from storage.
        userInfo = new UserInfoBean();
        saveUserInfo(userInfo);
        SharedPreferencesUtils.putString("token", token);
    }

    public void clearEquipmentData() {
        // This key is the same one BleValueCmdUtils.saveData writes, so this clears the stored
        // equipment list.
        SharedPreferencesUtils.putString("equipment_data", "");
    }
}
