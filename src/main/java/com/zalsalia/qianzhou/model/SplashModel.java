/*
 * Passes the splash screen's login check to the shared RequestManager.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.SplashContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.network.RequestManager;

public class SplashModel implements SplashContract.Model {

    @Override
    public void verifyLogin(HttpResponseListener<BaseObtainNew> listener) {
        RequestManager.getInstance().verifyLogin(listener);
    }
}
