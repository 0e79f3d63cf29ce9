/*
 * Declares the roles for configuring Wi-Fi from an SSID, a password and a change flag, and the
 * model interface is empty. The view's start callback takes varargs Object values, so the
 * signature leaves their count and types open.
 */
package com.zalsalia.qianzhou.contract;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;

public interface ParrotActivityContract {
    interface IParrotActivityView extends BaseView {
        void onStartConfigWifi(Object... objects);

        void onAnswerConfigWifi(String from);
    }

    interface IParrotActivityPresenter extends BaseParentPresenter {
        void onConfigWifi(String ssid, String password, boolean isChange);

        void onDestroy(String tag);
    }

    interface IParrotWifiModel {
    }
}
