/*
 * Forwards each of the main screen's server calls unchanged to the PhotoRequestUtils singleton;
 * replies reach the presenter through the OnHttpCallBack it passes in.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.MainDisplayContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class MainDisplayModel implements MainDisplayContract.IMainDisplayModel {
    @Override
    public void getUserInfo(OnHttpCallBack onHttpCallBack) {
        // HomePageModel.verifyLogin sends this same request.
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

    @Override
    public void onUnBindPid(String deviceId, OnHttpCallBack onHttpCallBack) {
        // deviceId is passed on as the id to unbind.
        PhotoRequestUtils.getInstance().onUnBindPid(deviceId, onHttpCallBack);
    }
}
