/*
 * Fetches credits summary data, and a paged list of credits messages filtered by user, pid and
 * date, through the PhotoRequestUtils singleton.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;

public class KaKaCarCreditsModel implements KaKaCarCreditsContract.IKaKaCarCreditsModel{
    @Override
    public void requestCreditsData(OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().requestCreditsData(onHttpCallBack);
    }

    @Override
    public void requestCreditsMsgData(String userID, String pid, String date, int page, int limit, OnHttpCallBack onHttpCallBack) {
        // page and limit become decimal strings before sending, so page 1 with limit 15 goes out
        // as "1" and "15".
        PhotoRequestUtils.getInstance().requestCreditsMsgData(userID, pid, date, String.valueOf(page), String.valueOf(limit), onHttpCallBack);
    }
}
