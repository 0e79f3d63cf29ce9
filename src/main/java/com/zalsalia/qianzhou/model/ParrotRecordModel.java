/*
 * Uploads a recorded audio file by packing its details into a form map and handing the map and the
 * file path to PhotoRequestUtils.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.ParrotRecordContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

import java.util.HashMap;

public class ParrotRecordModel implements ParrotRecordContract.IParrotRecordModel{

    @Override
    public void uploadAudio(String path, String labelName, String oid, String duration, String pid, OnHttpCallBack onHttpCallBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        // type is fixed at "1" for every upload from this model.
        map.put("type","1");
        map.put("oid", oid);
        map.put("label_name", labelName);
        map.put("duration", duration);
        map.put("pid", pid);
        // The file at path is sent together with the five map fields.
        PhotoRequestUtils.getInstance().uploadAudio(map, path, onHttpCallBack);
    }
}
