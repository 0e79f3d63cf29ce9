/*
 * Sends an app debug log entry tagged with info_type through the PhotoRequestUtils singleton; this
 * model keeps no state and reports back only through the callback.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.DebugContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class DebugModel implements DebugContract.IDebugModel {
    @Override
    public void appDebugLog(String info_type, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().appDebugLog(info_type, onHttpCallBack);
    }
}
