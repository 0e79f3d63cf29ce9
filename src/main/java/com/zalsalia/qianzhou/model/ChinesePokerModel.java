/*
 * Forwards a paged data request, filtered by user and type, to the shared PhotoRequestUtils
 * instance; the reply reaches the caller through OnHttpCallBack.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.ChinesePokerContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class ChinesePokerModel implements ChinesePokerContract.IChinesePokerModel{
    @Override
    public void requestChinesePokerData(String userID, String type, int page, int limit, OnHttpCallBack onHttpCallBack) {
        // page and limit go out as strings, so 2 and 20 become "2" and "20".
        PhotoRequestUtils.getInstance().requestChinesePokerData(userID, type, String.valueOf(page), String.valueOf(limit), onHttpCallBack);
    }
}
