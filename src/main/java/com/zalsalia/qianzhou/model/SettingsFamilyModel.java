/*
 * Family-circle model that turns presenter calls into PhotoRequestUtils requests and passes each
 * callback through unchanged. Fetching members, fetching pending applications, approving and
 * unbinding are four separate requests, and integer user ids are converted to strings before
 * sending.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.SettingsFamilyContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

/**
 * 家庭圈theme
 */

public class SettingsFamilyModel implements SettingsFamilyContract.ISettingsFamilyModel{



    @Override
    public void onGetFamilyMembers(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onGetFamilyMembers(onHttpCallBack);
    }

    @Override
    public void onGetAuditFamilyMembersList(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onGetApplyList(onHttpCallBack);
    }

    /**
     * 管理员 审核
     * @param state
     * @param userID
     */
    @Override
    public void onApproveManager(String state, int userID, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().
                onApproveManager(state, Integer.toString(userID),onHttpCallBack);
    }

    @Override
    public void onUnBind(int userID, OnHttpCallBack onHttpCallBack) {
        // This uses the same code "2" as SettingsIDModel's own unbind, but with another member's
        // id that the caller supplies.
        PhotoRequestUtils.getInstance().
                onUnBindQianZhouId("2", Integer.toString(userID), onHttpCallBack);
    }
}
