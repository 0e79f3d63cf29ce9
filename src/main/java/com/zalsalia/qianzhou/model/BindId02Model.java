/*
 * Forwards a bind request for the given ID to the shared RequestManager, and the response goes to
 * the caller's listener.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.BindId02Contrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.network.RequestManager;

public class BindId02Model implements BindId02Contrat.Model {
    @Override
    public void onBindQianZhouId(String qianZhouId, HttpResponseListener<BaseObtainNew> listener) {
        RequestManager.getInstance().onBindQianZhouID(qianZhouId, listener);
    }
}
