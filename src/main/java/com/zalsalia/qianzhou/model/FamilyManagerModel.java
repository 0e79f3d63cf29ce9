/*
 * Model for the family screen that passes member-list, apply-list, unbind and manager-application
 * requests to the shared RequestManager. Integer member IDs are turned into strings before they
 * are sent.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.FamilyManagerContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.network.RequestManager;

public class FamilyManagerModel implements FamilyManagerContract.Model {
    @Override
    public void onGetFamilyMembers(HttpResponseListener<BaseObtainNew> listener) {
        RequestManager.getInstance().onGetFamilyMembers(listener);
    }

    @Override
    public void onGetApplyList(HttpResponseListener<BaseObtainNew> listener) {
        RequestManager.getInstance().onGetApplyList(listener);
    }

    @Override
    public void onUnBind(int memberId, HttpResponseListener<BaseObtainNew> listener) {
        // Unbinding a member uses type "2" with that member's ID; other models pass "1", "3" and
        // "4" to this same call.
        RequestManager.getInstance().onUnBindQianZhouId("2", Integer.toString(memberId), listener);
    }

    @Override
    public void onApplyManager(String reason, int memberId, HttpResponseListener listener) {
        RequestManager.getInstance().onApplyManager(reason, Integer.toString(memberId), listener);
    }
}
