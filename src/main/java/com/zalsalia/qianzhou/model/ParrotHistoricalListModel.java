/*
 * Loads paged voice history of a given type and deletes history entries, both through
 * PhotoRequestUtils.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.ParrotHistoricalListContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class ParrotHistoricalListModel implements ParrotHistoricalListContract.IParrotHistoricalListModel{

    @Override
    public void getHistoryData(int page, String type, OnHttpCallBack onHttpCallBack) {
        // page stays an int here, unlike the models that turn their paging values into strings.
        PhotoRequestUtils.getInstance().getVoiceHistoryFile(page, type, onHttpCallBack);
    }

    @Override
    public void deleteIds(String deleteIds, OnHttpCallBack onHttpCallBack) {
        // deleteIds is sent unchanged as a single string.
        PhotoRequestUtils.getInstance().deleteHistory(deleteIds, onHttpCallBack);
    }
}
