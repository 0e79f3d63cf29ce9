/*
 * Forwards drawing work to PhotoRequestUtils: reading an equipment's drawing info, recording an
 * uploaded drawing by file id and image URL, and fetching paged painting book data.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.PaintingBookContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class PaintingBookModel implements PaintingBookContract.IPaintingBookModel {

    @Override
    public void onGetDrawingInfo(String equipmentId, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onGetDrawingInfo(equipmentId, onHttpCallBack);
    }
    @Override
    public void onSetDrawUpload(String equipmentId, String file_id, String image_url, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onSetDrawUpload(equipmentId, file_id, image_url, onHttpCallBack);
    }

    @Override
    public void requestPaintingBookData(int page, int limit, OnHttpCallBack onHttpCallBack) {
        // String concatenation turns the paging numbers into strings, so page 3 becomes "3".
        PhotoRequestUtils.getInstance().requestPaintingBookData("" + page, "" + limit, onHttpCallBack);
    }
}
