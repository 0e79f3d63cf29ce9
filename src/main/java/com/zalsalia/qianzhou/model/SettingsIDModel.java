/*
 * ID settings model: unbinding and applying for an ID are forwarded to PhotoRequestUtils along
 * with the caller's callback.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.contract.SettingsIDContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.utils.AccountManager;

/**
 * 钱小包id theme
 */

public class SettingsIDModel implements SettingsIDContract.ISettingsIDModel{

    /**
     * 解绑钱小包ID
     * @param onHttpCallBack
     */
    @Override
    public void onUnBindQianZhouId(OnHttpCallBack onHttpCallBack) {
        // The user id comes from the stored account, not from the caller, so the logged-in user's
        // info must already be present before this runs.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        PhotoRequestUtils.getInstance()
                .onUnBindQianZhouId("2",Integer.toString
                        (userInfoBean.getUserInfo().user_id),onHttpCallBack);
    }

    @Override
    public void onApplyQianZhouId(String id,String name,String remark,OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onApplyQianZhouId(id,name,remark,onHttpCallBack);
    }


}
