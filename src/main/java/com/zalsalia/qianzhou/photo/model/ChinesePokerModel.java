/*
 * Passes pid, deviceType and the paging values to the shared PhotoRequestUtils instance, and the
 * result comes back only through the callback.
 */
package com.zalsalia.qianzhou.photo.model;

import com.zalsalia.qianzhou.photo.contract.ChinesePokerContract;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public class ChinesePokerModel implements ChinesePokerContract.IChinesePokerModel {

    /**
     * 获取金卡银卡列表
     *
     * @param pid
     * @param deviceType 卡片类型
     * @param page       分页页码
     * @param page_num   分页条数
     * @param mOnHttpCallBack
     */
    @Override
    public void requestChinesePokerData(String pid, String deviceType, int page, int page_num, OnHttpCallBack mOnHttpCallBack) {
        // The paging ints go out as decimal strings, e.g. page 2 with 20 per page becomes "2" and
        // "20".
        PhotoRequestUtils.getInstance().requestChinesePokerData(pid, deviceType,String.valueOf(page),String.valueOf(page_num), mOnHttpCallBack);
    }
}
