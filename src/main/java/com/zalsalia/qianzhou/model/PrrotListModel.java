/*
 * Extends RequestManager and calls the inherited list request on this instance rather than on
 * RequestManager.getInstance().
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.PrrotListContract;
import com.zalsalia.qianzhou.network.RequestManager;

/**
 * 鹦鹉列表Model
 */
public class PrrotListModel extends RequestManager implements PrrotListContract.Model {
    @Override
    public void onGetPrrotListData(String type, String keyword, String page, HttpResponseListener listener) {
        super.onGetPrrotListData(type, keyword, page, listener);
    }
}
