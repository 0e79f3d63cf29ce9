/*
 * Forwards device data updates and video message lookups to the PhotoRequestUtils singleton, with
 * replies coming back through OnHttpCallBack.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.contract.KaCarContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

/**
 *
 * 实际调用存储获取数据的地方
 *
 */

public class KaCarModel implements KaCarContract.IKaCarModel{

    @Override
    public void onUpdate(String pid, OnHttpCallBack onHttpCallBack) {
        // The update request takes a bean, so the pid is first wrapped in a new
        // EquipmentDataBean.UpdataData.
        PhotoRequestUtils.getInstance().onUpdateData(new EquipmentDataBean.UpdataData(pid), onHttpCallBack);
    }

    @Override
    public void doGetVideoMessage(String videoID, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().doGetVideoMessage(videoID, onHttpCallBack);
    }
}
