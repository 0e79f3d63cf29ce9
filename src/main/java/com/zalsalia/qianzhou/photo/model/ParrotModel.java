/*
 * Marked deprecated; its one method forwards baseId and the callback to
 * PhotoRequestUtils.onBindPid and returns nothing.
 */
package com.zalsalia.qianzhou.photo.model;

import com.zalsalia.qianzhou.photo.contract.ParrotContract;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

@Deprecated
public class ParrotModel implements ParrotContract.IParrotModel {
    @Override
    public void onBindPid(String baseId, OnHttpCallBack mOnHttpCallBack) {
        PhotoRequestUtils.getInstance().onBindPid(baseId,mOnHttpCallBack);

    }
}
