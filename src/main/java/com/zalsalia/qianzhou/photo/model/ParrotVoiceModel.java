/*
 * Reads or sets a starting voice by passing pid, plus voiceid when setting, to
 * PhotoRequestUtils.onGetVoice or onSetVoice. Both return nothing and report through the callback.
 */
package com.zalsalia.qianzhou.photo.model;

import com.zalsalia.qianzhou.photo.contract.ParrotVoiceContract;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public class ParrotVoiceModel implements ParrotVoiceContract.IParrotVoiceModel {


    /**
     * 绑定后查询起始音
     * @param pid
     * @param mOnHttpCallBack
     */
    @Override
    public void onGetStartingVoice(String pid, OnHttpCallBack mOnHttpCallBack) {
        PhotoRequestUtils.getInstance().onGetVoice(pid,mOnHttpCallBack);
    }

    /**
     * 绑定后设置起始音
     * @param pid
     * @param voiceid
     * @param mOnHttpCallBack
     */
    @Override
    public void onSetStartingVoice(String pid, String voiceid, OnHttpCallBack mOnHttpCallBack) {
        // voiceid is passed through as given, with no check here.
        PhotoRequestUtils.getInstance().onSetVoice(pid,voiceid,mOnHttpCallBack);
    }
}
