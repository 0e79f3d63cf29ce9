/*
 * Keeps the signed-in user's profile and access token in memory, backed by shared preferences
 * under the keys "userInfo" and "token". Login turns the server payload into a UserInfoBean, saves
 * it, clears the cached token and resets RequestManager, so the next getToken reads access_token
 * from the new profile. The instance methods other than clearEquipmentData lock the singleton, so
 * the cached fields and preferences change together. Logout writes an empty profile and an empty
 * token instead of removing the keys.
 */
package com.zalsalia.qianzhou.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

/**
 * 账号管理Manager
 */
public class AccountManager {

    /**
     * Shared Gson for converting response payloads and for the profile JSON kept in preferences.
     */
    public Gson gson = new Gson();

    private static AccountManager instance;

    private AccountManager() {

    }

    /**
     * Static synchronized, so two threads cannot each create an instance on first use.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    // 用户信息
    public UserInfoBean userInfo;

    /**
     * Cached token; null or empty means getToken must rebuild it from the profile.
     */
    private String token;

    /**
     * 登录成功保存用户信息
     *
     * @param data 用户信息
     */
    public synchronized UserInfoBean onLoginSaveUserInfo(BaseObtainNew data) {
        // Serialising data.data and parsing it back as UserInfoBean turns whatever object the
        // response holds into the typed bean.
        String json = gson.toJson(data.data);
        UserInfoBean userInfo = gson.fromJson(json, UserInfoBean.class);
        saveUserInfo(userInfo);
        // Without this, a token cached from an earlier session would outlive the new login,
        // because getToken only rebuilds an empty token.
        token = null;
        RequestManager.getInstance().onDestroy();
        return userInfo;
    }


    /**
     * 保存用户信息
     */
    public synchronized void saveUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        String json = gson.toJson(userInfo);
        SharedPreferencesUtils.putString("userInfo", json);
    }


    /**
     * 获取用户信息
     */
    public synchronized UserInfoBean getUserInfo() {
        // Preferences are read only while nothing is cached; the empty default means nothing was
        // ever saved, and null is then returned.
        if (userInfo == null) {
            String json = SharedPreferencesUtils.getString("userInfo", "");
            if (!TextUtils.isEmpty(json)) {
                userInfo = gson.fromJson(json, UserInfoBean.class);
            }
        }
        return userInfo;
    }


    /**
     * 获取Token
     *
     * @return token
     */
    public synchronized String getToken() {
        // If the profile is missing or has no access_token, the token is left as it was (null, or
        // "" after logout) and returned.
        if (TextUtils.isEmpty(token)) {
            UserInfoBean userInfoBean = getUserInfo();
            if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.access_token)) {
                token = userInfoBean.access_token;
            }
        }
        return token;
    }

    /**
     * 是否登录
     *
     * @return true为登录，false反之
     */
    public synchronized boolean isLogged() {
        // Depends only on getToken, so a stored profile with an access_token counts as logged in
        // even if saveToken was never called.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 保存Token
     *
     * @param token token
     */
    public synchronized void saveToken(String token) {
        this.token = token;
        SharedPreferencesUtils.putString("token", token);
    }


    /**
     * 登出
     */
    public synchronized void logout() {
        // Empty rather than null; getToken treats both as missing and tries the profile again.
        token = "";
        // A fresh bean instead of null keeps getUserInfo non-null after logout, and its saved JSON
        // is non-empty, so a restart also loads this empty profile.
        userInfo = new UserInfoBean();
        saveUserInfo(userInfo);
        SharedPreferencesUtils.putString("token", token);
    }

    /**
     * Not synchronized; it clears equipment data by storing an empty string rather than removing
     * the key.
     */
    public void clearEquipmentData() {
        SharedPreferencesUtils.putString("equipment_data", "");
    }
}
