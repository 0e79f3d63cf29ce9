/*
 * Sends an unbind request through the shared RequestManager with type "4" and an empty second
 * argument; the result goes to the listener.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.BindUnAdminContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.network.RequestManager;

public class BindUnAdminModel implements BindUnAdminContract.Model {
    @Override
    public void onUnBind(HttpResponseListener<BaseObtainNew> listener) {
        RequestManager.getInstance().onUnBindQianZhouId("4", "", listener);
    }
}
