/*
 * Extends RequestManager and maps getting and setting the startup voice to the inherited
 * onGetVoice and onSetVoice.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.StartingContract;
import com.zalsalia.qianzhou.network.RequestManager;

/**
 * 开机语音 Model
 */
public class StartingVoiceModel extends RequestManager implements StartingContract.Model {
    @Override
    public void onGetStartingVoice(String type, HttpResponseListener listener) {
        super.onGetVoice(type, listener);
    }

    @Override
    public void onSetStartingVoice(String type, String voiceId, HttpResponseListener listener) {
        super.onSetVoice(type, voiceId, listener);
    }
}
