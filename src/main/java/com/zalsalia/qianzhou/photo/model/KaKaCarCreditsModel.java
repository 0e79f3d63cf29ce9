/*
 * Delegates both credits requests to the shared PhotoRequestUtils instance, and results reach the
 * caller only through the supplied callback.
 */
package com.zalsalia.qianzhou.photo.model;

import com.zalsalia.qianzhou.photo.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.photo.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

public class KaKaCarCreditsModel implements KaKaCarCreditsContract.IKaKaCarCreditsModel {
    @Override
    public void requestCreditsData(OnHttpCallBack mOnHttpCallBack) {
        PhotoRequestUtils.getInstance().requestCreditsData(mOnHttpCallBack);
    }

    @Override
    public void requestCreditsMsgData(String pid, String credits_hash, String time, int page, int page_num, OnHttpCallBack mOnHttpCallBack) {
        // The paging ints are sent as strings, so page 1 with page_num 10 goes out as "1" and
        // "10".
        PhotoRequestUtils.getInstance().requestCreditsMsgData(pid,credits_hash,time,String.valueOf(page),String.valueOf(page_num),mOnHttpCallBack);
    }
}
