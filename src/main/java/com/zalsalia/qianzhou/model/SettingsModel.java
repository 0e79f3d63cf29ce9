/*
 * General settings model: each of its four methods forwards one request to the PhotoRequestUtils
 * singleton with the caller's callback, and the class holds no state of its own.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.SettingsContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class SettingsModel implements SettingsContract.ISettingsModel {
    @Override
    public void onDeletePhone(OnHttpCallBack onHttpCallBack) {
        // This reuses the unbind endpoint with code "1" and an empty user id, the same call the ID
        // screens make with other codes.
        PhotoRequestUtils.getInstance().onUnBindQianZhouId("1", "", onHttpCallBack);
    }

    @Override
    public void getUserInfo(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().getUserInfo(onHttpCallBack);
    }

    @Override
    public void onGetApplyList(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onGetApplyList(onHttpCallBack);
    }

    @Override
    public void doGetVersionData(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().doGetVersionData(onHttpCallBack);
    }
}
