/*
 * Declares deprecated roles for a Bluetooth LE flow built on fastble's BleDevice. It covers
 * checking that Bluetooth is on, scanning, connecting and subscribing to notifications,
 * configuring Wi-Fi, and reading a pid and binding it through the model's HTTP callback. Presenter
 * steps have matching view callbacks, such as onScanBle with onFindBle, and onConnectBle with
 * onConnectSuccess or onConnectFail.
 */
package com.zalsalia.qianzhou.photo.contract;

import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

@Deprecated
public interface ParrotContract {

    interface IParrotView extends BaseView {
        void onBluetoothIsOpen(boolean isOpen);

        void onFindBle(int count);

        void onConnectSuccess(BleDevice bleDevice);

        void onConnectFail(BleDevice bleDevice);

        void onStartConfigWifi(Object... bodys);

        void onAnswerConfigWifi(String msg);

        void onStartScanble();

        void onBindSuccessful(String pid);

        void onUnBind(String msg);

        void onGetPidSuccessful(String pid);

        void onGetPidFail();

        void showOpenLocationDialog();

        void closeLocationDialog();

        void resultFaild(String msg);
    }

    interface IParrotModel {

        void onBindPid(String pid, OnHttpCallBack callBack);
    }

    interface IParrotPresenter extends BaseParentPresenter {

        void onDestroy(String topActivity);

        void onBindPid(String pid);

        void onListenBlueToothIsOpen();

        void onScanBle();

        /**
         * Takes the device together with two int values, the same three arguments that
         * onNotifityBle takes.
         */
        void onConnectBle(BleDevice bleDevice, int wCmdValue, int wOpValue);

        void onNotifityBle(BleDevice bleDevice, final int wCmdValue, final int wOpValue);

        void onConfigWifi(String ssid, String password, boolean hide);

        void onShutDown();

        void onGetPid();

        void onSetNotice(TextView view);
    }

}
