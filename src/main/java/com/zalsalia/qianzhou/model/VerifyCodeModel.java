/*
 * Passes the new mobile number and code to the shared RequestManager.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.VerifyCodeContrat;
import com.zalsalia.qianzhou.network.RequestManager;

public class VerifyCodeModel implements VerifyCodeContrat.Model {
    @Override
    public void onUpdataPhone(String mobile, String code, HttpResponseListener listener) {
        RequestManager.getInstance().onUpdatePhone(mobile, code, listener);
    }
}
