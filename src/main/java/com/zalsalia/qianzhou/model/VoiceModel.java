/*
 * Packs the recording's text fields into a map and hands it, with the file path, to
 * RequestManager.uploadAudio, which turns each field into a multipart part and adds type "1".
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.VoiceContract;
import com.zalsalia.qianzhou.network.RequestManager;

import java.util.HashMap;

/**
 * 录音上传Model: uploads a recording to the parrot with its name, oid and duration.
 */
public class VoiceModel implements VoiceContract.Model {

    @Override
    public void updateVoice(String filePath, String labelName, String oid, String duration, String pid, HttpResponseListener listener) {
        // The keys must be the server's field names; pid travels in this map too, not as a
        // separate argument.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oid", oid);
        map.put("label_name", labelName);
        map.put("duration", duration);
        map.put("pid", pid);
        RequestManager.getInstance().uploadAudio(map, filePath, listener);
    }
}
