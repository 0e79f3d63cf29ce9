package com.zalsalia.qianzhou.photo.model;

import com.zalsalia.qianzhou.photo.contract.ParrotRecordContract;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.util.HashMap;

public class ParrotRecordModel implements ParrotRecordContract.IParrotRecordModel {

    /**
     * 语音识别之后上传
     *
     * @param filePath         语音文件路径
     * @param label_name        语音识别出来的文字
     * @param oid              主人Id
     * @param duration         录音时间长度
     * @param pid              鹦鹉Id
     * @param mOnHttpCallBack
     */
    @Override
    public void uploadAudio(String filePath, String label_name,String oid, String duration, String pid, OnHttpCallBack mOnHttpCallBack) {
        // HashMap accepts null values, so a null argument is sent as a null field rather than
        // rejected. The file path is passed separately from these form fields, and "type" is fixed
        // at "1".
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        //资源类型
        paramsMap.put("type","1");
        //主人Id
        paramsMap.put("oid",oid);
        //录音识别出来的文字
        paramsMap.put("label_name",label_name);
        //录音文件总时长
        paramsMap.put("duration", duration);
        //鹦鹉Id
        paramsMap.put("pid", pid);
        PhotoRequestUtils.getInstance().uploadAudio(paramsMap,filePath,mOnHttpCallBack);
    }
}
