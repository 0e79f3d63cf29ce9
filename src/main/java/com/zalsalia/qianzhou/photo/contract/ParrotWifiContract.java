/*
 * Declares the roles for reading the current Wi-Fi SSID and connecting with a name, password and
 * hidden-SSID flag. The view's only callback is onGetSsidSuccessful, and the model role declares
 * no methods.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;

public interface ParrotWifiContract {

    interface IParrotWifiView extends BaseView {

        void onGetSsidSuccessful(String ssid);

    }

    interface IParrotWifiModel {

    }

    interface IParrotWifiPresenter extends BaseParentPresenter {
        void onListenWifi();

        void onGetWifiSSid();

        void onConnectWifi(String mMac, String s, boolean ishuddenSsid);

        void onDestroy();
    }

}
