/*
 * Reads and sets the starting voice for a pid through PhotoRequestUtils, with replies coming back
 * through OnHttpCallBack.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.ParrotVoiceContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class ParrotVoiceModel implements ParrotVoiceContract.IParrotVoiceModel{
    @Override
    public void onGetStartingVoice(String pid, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onGetVoice(pid, onHttpCallBack);
    }

    @Override
    public void onSetStartingVoice(String pid, String oid, OnHttpCallBack onHttpCallBack) {
        // Both pid and oid pass through unchanged to onSetVoice.
        PhotoRequestUtils.getInstance().onSetVoice(pid, oid, onHttpCallBack);
    }
}
