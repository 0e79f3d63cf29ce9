/*
 * Deleting the phone is sent as an unbind request with type "1" and an empty second argument.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.SettingContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.network.RequestManager;

public class SettingModel implements SettingContract.Model {
    @Override
    public void onDeletePhone(HttpResponseListener<BaseObtainNew> listener) {
        RequestManager.getInstance().onUnBindQianZhouId("1", "", listener);
    }
}
