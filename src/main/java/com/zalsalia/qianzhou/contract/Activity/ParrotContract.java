/*
 * Sets out the roles for setting up the parrot device over BLE. The Presenter watches the
 * Bluetooth state, scans, connects, polls, reads and binds a PID, configures WiFi and shuts down.
 * Its only Model call is onBindPid, which uses a raw listener. The View gets a callback for each
 * step, such as the found count, connect success or failure, PID results and the WiFi answer.
 */
package com.zalsalia.qianzhou.contract.Activity;

import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

public interface ParrotContract {

    interface View extends BaseMvpView {

        void onSetUserInfo();

        /**
         * Only the number of devices found is passed, not the devices.
         */
        void onFindBle(int size);

        void onConnectSuccess(BleDevice bleDevice);

        void onConnectFail(BleDevice bleDevice);

        void onGetPidSuccessful(String data);

        void onGetPidFail();

        void onBindSuccessful(String data);

        void onUnBind(String cmd);

        void onAnswerConfigWifi(String data);

        /**
         * Receives a Class, which lets the View choose the next device screen from it.
         */
        void onChangeDivice(Class wifiClass);

        /**
         * Varargs of Object, so the number and types of the arguments depend on the caller.
         */
        void onStartConfigWifi(Object... data);

        void onBluetoothIsOpen(boolean isOpen);

        void onStartScanble();
    }

    interface Model extends BaseModel {
        void onBindPid(String pid, HttpResponseListener listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        void onListenBlueToothIsOpen();

        //设置提示语
        void onSetNotice(TextView tvNotice);

        //扫描设备
        void onScanBle();

        //连接设备
        void onConnectBle(BleDevice bleDevice, int type, int position);

        //轮询设备
        void onNotifityBle(BleDevice bleDevice, int bittonId, int w);

        //绑定设备
        void onBindPid(String pid);

        //获取Pid值
        void onGetPid();

        //配网
        void onConfigWifi(String ssid, String pws, boolean isUpdata);

        void onShutDown();

        /**
         * Takes a String tag, while the other destroy calls in these contracts take no argument.
         */
        void onDestroy(String tag);
    }
}
