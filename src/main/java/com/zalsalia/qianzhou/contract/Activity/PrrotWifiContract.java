/*
 * Sets out the roles for WiFi setup, with an empty Model. The Presenter connects with an ssid, a
 * password and an isUpdata flag, reads the current SSID, listens for WiFi changes and is
 * destroyed. The View receives the answer string and the SSID.
 */
package com.zalsalia.qianzhou.contract.Activity;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

public interface PrrotWifiContract {

    interface View extends BaseMvpView {
        void onAnswerConfigWifi(String answer);

        void onGetSsidSuccessful(String currentSsid);
    }

    interface Model extends BaseModel {

    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        void onConnectWifi(String ssid, String pWs, boolean isUpdata);

        void onGetWifiSSid();

        void onListenWifi();

        void onDestroy();
    }
}
