/*
 * Delegates the history-list and delete calls to PhotoRequestUtils. Neither returns anything, so
 * results come back only through the callback.
 */
package com.zalsalia.qianzhou.photo.model;

import com.zalsalia.qianzhou.photo.contract.ParrotHistoricalListContract;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public class ParrotHistoricalListModel implements ParrotHistoricalListContract.IParrotHistoricalListModel {

    /**
     * 获取鹦鹉历史列表
     *
     * @param pageIndex
     * @param pid
     * @param mOnHttpCallBack
     */
    @Override
    public void getHistoryData(int pageIndex, String pid, OnHttpCallBack mOnHttpCallBack) {
        // pageIndex stays an int here, unlike models that turn paging values into strings before
        // the request.
        PhotoRequestUtils.getInstance().getVoiceHistoryFile(pageIndex,pid,mOnHttpCallBack);
    }

    @Override
    public void deleteIds(String id, OnHttpCallBack mOnHttpCallBack) {
        // The id string is handed on unchanged.
        PhotoRequestUtils.getInstance().deleteHistory(id,mOnHttpCallBack);

    }
}
