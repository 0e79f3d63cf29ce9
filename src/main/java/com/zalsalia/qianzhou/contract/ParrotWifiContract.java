/*
 * Declares the roles for reading the current Wi-Fi SSID, connecting with a password and change
 * flag, and listening for Wi-Fi changes. The model interface is empty.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;

public interface ParrotWifiContract {
    interface IParrotWifiView extends BaseView {
        void onGetSsidSuccessful(String ssid);
    }

    interface IParrotWifiPresenter extends BaseParentPresenter {
        void onGetWifiSSid();

        void onConnectWifi(String ssid, String password, boolean change);

        void onListenWifi();

        @Override
        void onDestroy();
    }

    interface IParrotWifiModel {
    }
}
