/*
 * Requests SMS codes and phone changes: through PhotoRequestUtils with OnHttpCallBack for the
 * contract, and through RequestManager with HttpResponseListener for older screens.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.PhoneContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.network.RequestManager;

public class PhoneModel implements PhoneContract.IPhoneModel{
    @Override
    public void onGetMesCode(String type, String phoneNumber, OnHttpCallBack onHttpCallBack) {
        // Takes type first, but PhotoRequestUtils.getMesCode wants the phone number first, so the
        // order is swapped here.
        PhotoRequestUtils.getInstance().getMesCode(phoneNumber, type, onHttpCallBack);
    }

    @Override
    public void onUpdatePhone(String type, String mesCode, OnHttpCallBack onHttpCallBack) {
        PhotoRequestUtils.getInstance().onUpdatePhone(type, mesCode, onHttpCallBack);
    }

    /**
     * The older screens' SMS request; it takes the phone first.
     */
    public void onGetMesCode(String phone, String type, HttpResponseListener listener) {
        // RequestManager.getMesCode takes type before phone, the same call LoginModel.onGetMesCode
        // makes.
        RequestManager.getInstance().getMesCode(type, phone, listener);
    }
}
