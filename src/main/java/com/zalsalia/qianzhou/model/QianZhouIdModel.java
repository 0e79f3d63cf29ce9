/*
 * Passes the mobile number, type and ID straight to the shared RequestManager's apply request.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.QianZhouIdContrat;
import com.zalsalia.qianzhou.network.RequestManager;

public class QianZhouIdModel implements QianZhouIdContrat.Model {
    @Override
    public void onApplyQianZhouId(String mobiel, String type, String qianzhouID, HttpResponseListener listener) {
        RequestManager.getInstance().onApplyQianZhouId(mobiel, type, qianzhouID, listener);
    }
}
