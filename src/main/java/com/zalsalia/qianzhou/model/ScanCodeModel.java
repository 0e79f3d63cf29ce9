/*
 * Turns scanned codes into card or video share-play requests by reusing the PhotoRequestUtils
 * calls that P2PGroupModel sends.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.ScanCodeContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class ScanCodeModel implements ScanCodeContract.ScanCodeModel{

    @Override
    public void onScanCodePlayCard(String card_id, String createTime, String pId, OnHttpCallBack onHttpCallBack) {
        // The three strings go in the order card_id, createTime, pId.
        PhotoRequestUtils.getInstance().onKKCAppSharePlayCard(card_id, createTime, pId, onHttpCallBack);
    }

    @Override
    public void onScanCodePlayVideo(String data, String createTime, OnHttpCallBack onHttpCallBack) {
        // data and createTime are passed straight through as the two strings.
        PhotoRequestUtils.getInstance().onKKCAppSharePlayVideo(data, createTime, onHttpCallBack);
    }

}
