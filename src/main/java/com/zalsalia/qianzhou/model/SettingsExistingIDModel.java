/*
 * Model for binding an existing ID: it passes the entered ID and the callback unchanged to
 * PhotoRequestUtils, and the result comes back through the callback.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.SettingsExistingIDContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

/**
 * 已存在钱小包ID
 */

public class SettingsExistingIDModel implements SettingsExistingIDContract.ISettingsExistingIDModel{
    @Override
    public void onBindQianZhouId(String qianZhouId, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance()
                .onBindQianZhouID(qianZhouId,onHttpCallBack);
    }
}
