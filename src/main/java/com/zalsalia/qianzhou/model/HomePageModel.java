/*
 * Checks login for the home page by delegating to PhotoRequestUtils.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.HomePageContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class HomePageModel implements HomePageContract.IHomePageModel{
    @Override
    public void verifyLogin(OnHttpCallBack onHttpCallBack) {
        // Sends the same user-info request as MainDisplayModel.getUserInfo; that reply decides the
        // login check.
        PhotoRequestUtils.getInstance().getUserInfo(onHttpCallBack);
    }
}
