/*
 * Declares the roles for a Wi-Fi configuration screen. The presenter takes an SSID, password and
 * hidden-network flag, and the view hears when configuration starts and when an answer string
 * arrives. The model role declares no methods.
 */
package com.zalsalia.qianzhou.photo.contract;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;

public interface ParrotActivityContract {

    interface IParrotWifiModel {

    }

    interface IParrotActivityView extends BaseView {

        void onStartConfigWifi(Object... bodys);

        void onAnswerConfigWifi(String msg);

    }

    interface IParrotActivityPresenter extends BaseParentPresenter {
        void onDestroy(String topActivity);

        void onConfigWifi(String ssid, String password, boolean isHidden);
    }

}
