/*
 * Identity model that lists family members and sets this user's family identity through
 * PhotoRequestUtils.onSetFamily.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.SettingsIdentityContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

/**
 * 身份 theme
 */

public class SettingsIdentityModel implements SettingsIdentityContract.ISettingsIdentityModel {

    @Override
    public void onGetFamilyMemberList(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onGetFamilyMemberList(onHttpCallBack);
    }

    @Override
    public void onSelectIdentity(int remarkId, OnHttpCallBack onHttpCallBack) {
        // Code "1" selects a preset identity by its id and sends no text.
        PhotoRequestUtils.getInstance().onSetFamily("1", remarkId, "", onHttpCallBack);
    }

    @Override
    public void onSetIdentity(int remarkId, String remarkText, OnHttpCallBack onHttpCallBack) {
        // Code "2" sends a custom remark text along with the id.
        PhotoRequestUtils.getInstance().onSetFamily("2", remarkId, remarkText, onHttpCallBack);
    }

}
