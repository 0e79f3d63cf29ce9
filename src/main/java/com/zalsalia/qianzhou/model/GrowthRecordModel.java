/*
 * Requests the growing history through the PhotoRequestUtils singleton, passing nothing but the
 * callback, which receives the server reply.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.GrowthRecordContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class GrowthRecordModel implements GrowthRecordContract.IGrowthModel {
    @Override
    public void requestGrowingHistory(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestGrowingHistory(onHttpCallBack);
    }
}
