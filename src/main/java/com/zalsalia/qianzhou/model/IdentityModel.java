/*
 * Sends family-list and identity requests to the shared RequestManager.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.IdentityContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.network.RequestManager;

public class IdentityModel implements IdentityContrat.Model {

    @Override
    public void onGetFamliyList(HttpResponseListener<BaseObtainNew> listener) {
        RequestManager.getInstance().onFamliyList(listener);
    }

    @Override
    public void onSetIdentity(int memberId, String identity, HttpResponseListener<BaseObtainNew> listener) {
        // Setting and selecting share onSetFamlity: type "2" sends the chosen identity, while type
        // "1" below sends an empty one.
        RequestManager.getInstance().onSetFamlity("2", memberId, identity, listener);
    }

    @Override
    public void onSelectIdentity(int memberId, HttpResponseListener listener) {
        RequestManager.getInstance().onSetFamlity("1", memberId, "", listener);
    }
}
