/*
 * Extends RequestManager and serves the history list and deletion through inherited methods called
 * on this instance.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.VoiceListContract;
import com.zalsalia.qianzhou.network.RequestManager;

/**
 * 历史语音列表Model
 */
public class VoiceHistoryModel extends RequestManager implements VoiceListContract.Model {
    @Override
    public void getHistoryData(int page, String type, HttpResponseListener listener) {
        getVoiceHistoryFile(page,type,listener);
    }

    @Override
    public void deleteIds(String ids,HttpResponseListener listener) {
        deleteHistory(ids,listener);
    }
}
