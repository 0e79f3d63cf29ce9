/*
 * Although it extends RequestManager, both requests go through RequestManager.getInstance() and
 * not through inherited methods.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.SelectAgrementContract;
import com.zalsalia.qianzhou.network.RequestManager;

public class SelectAgrementModel extends RequestManager implements SelectAgrementContract.Model {

    @Override
    public void onGetUserInfo(HttpResponseListener listener) {
        RequestManager.getInstance().onGetUserInfo(listener);
    }

    @Override
    public void doGetVersionData(HttpResponseListener listener) {
        RequestManager.getInstance().doGetVersionData(listener);
    }
}
