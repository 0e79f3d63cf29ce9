/*
 * Sends two kinds of unbind request to the shared RequestManager.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.UnBandQianZhouIdContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.network.RequestManager;

public class UnBandQianZhouIdModel implements UnBandQianZhouIdContrat.Model {
    @Override
    public void onUnBindQianZhouId(HttpResponseListener listener) {
        RequestManager.getInstance().onUnBindQianZhouId("4", "", listener);
    }

    @Override
    public void onUnBindUnAdminQianZhouId(HttpResponseListener<BaseObtainNew> listener) {
        // Needs a stored profile with nested user info; the member ID sent with type "2" is the
        // current user's own user_id.
        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
        RequestManager.getInstance().onUnBindQianZhouId("2", Integer.toString(userInfo.getUserInfo().user_id), listener);
    }
}
