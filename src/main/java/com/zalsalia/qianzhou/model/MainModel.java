/*
 * Relays main-screen requests for video messages, version data and user info, and data uploads, to
 * the shared RequestManager.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.MainContract;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.network.RequestManager;

public class MainModel implements MainContract.Model {

    @Override
    public void doGetVideoMessage(String videoMessage, HttpResponseListener listener) {
        RequestManager.getInstance().getVideoMessage(videoMessage, listener);
    }

    @Override
    public void doGetVersionData(HttpResponseListener listener) {
        RequestManager.getInstance().doGetVersionData( listener);
    }

    @Override
    public void onGetUserInfo(HttpResponseListener listener) {
        RequestManager.getInstance().onGetUserInfo(listener);
    }

    @Override
    public void onUpdata(String data, HttpResponseListener listener) {
        // The raw string is wrapped in EquipmentDataBean.UpdataData before it is sent.
        RequestManager.getInstance().onUpdateData(new EquipmentDataBean.UpdataData(data), listener);
    }
}
