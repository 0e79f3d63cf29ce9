/*
 * Transfer lists the family members and then sends an unbind request with type "3" and the chosen
 * member's ID.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.ZhuanRangContract;
import com.zalsalia.qianzhou.network.RequestManager;

public class ZhuanRangModel implements ZhuanRangContract.Model {

    @Override
    public void onGetList(HttpResponseListener listener) {
        RequestManager.getInstance().onGetFamilyMembers(listener);
    }

    @Override
    public void onZhuanRang(int memberId, HttpResponseListener listener) {
        RequestManager.getInstance().onUnBindQianZhouId("3", Integer.toString(memberId), listener);
    }

}
