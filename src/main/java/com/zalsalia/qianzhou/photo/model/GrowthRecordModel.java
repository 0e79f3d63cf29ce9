/*
 * Forwards the growth-record request to the shared PhotoRequestUtils instance. Nothing is
 * returned, so the result arrives only through the callback passed in.
 */
package com.zalsalia.qianzhou.photo.model;

import com.zalsalia.qianzhou.photo.contract.GrowthRecordContract;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public class GrowthRecordModel implements GrowthRecordContract.IGrowthModel{

    /**
     * 获取成长记录底部主题
     * @param mOnHttpCallBack
     */
    @Override
    public void requestGrowingHistory(OnHttpCallBack mOnHttpCallBack) {
        PhotoRequestUtils.getInstance().requestGrowingHistory(mOnHttpCallBack);
    }
}
