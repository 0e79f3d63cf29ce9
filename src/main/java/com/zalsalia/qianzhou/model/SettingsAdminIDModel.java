/*
 * Admin settings model that forwards each action to the PhotoRequestUtils singleton and passes the
 * caller's callback straight through. Dissolution and authority transfer both use
 * onUnBindQianZhouId and differ only in the code string and the id they send.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.SettingsAdminIDContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

/**
 * 管理员 theme
 */

public class SettingsAdminIDModel implements SettingsAdminIDContract.ISettingsAdminIDModel{


    @Override
    public void onDissolution(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().
                onUnBindQianZhouId("4","",onHttpCallBack);
    }

    @Override
    public void onGetFamilyBeanList(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().
                onGetFamilyMembers(onHttpCallBack);
    }

    @Override
    public void onTransferAuthority(int userID, OnHttpCallBack onHttpCallBack) {
        // Code "3" sends the target user id as text, while dissolution's code "4" sends an empty
        // id.
        PhotoRequestUtils.getInstance().
                onUnBindQianZhouId("3",Integer.toString(userID),onHttpCallBack);
    }
}
