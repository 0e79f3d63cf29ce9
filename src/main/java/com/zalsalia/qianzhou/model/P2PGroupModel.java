/*
 * Sends share-play requests for a card or a video for a given pid through PhotoRequestUtils, with
 * results coming back through OnHttpCallBack.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.P2PGroupContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class P2PGroupModel implements P2PGroupContract.P2PGroupModel{


    @Override
    public void onKKCAppSharePlayCard(String pID, String card_id, String message, OnHttpCallBack onHttpCallBack) {
        // Arguments are passed in the order pID, card_id, message; ScanCodeModel calls this same
        // method with its own three strings.
        PhotoRequestUtils.getInstance().onKKCAppSharePlayCard(pID, card_id, message, onHttpCallBack);

    }

    @Override
    public void onKKCAppSharePlayVideo(String data, String pId, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onKKCAppSharePlayVideo(data, pId, onHttpCallBack);
    }
}
