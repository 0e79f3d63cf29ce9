/*
 * Declares the roles for a screen that scans for, connects to and exchanges commands and
 * notifications with BLE devices, using the FastBle BleDevice type. It also fetches a VideoMessage
 * by id. Only an update check by package name and the video lookup reach the model with an
 * OnHttpCallBack; the Bluetooth operations are declared on the presenter alone. Results return to
 * the view as device lists, connection status changes, received int keys and VideoMessage objects.
 */
package com.zalsalia.qianzhou.contract;

import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.VideoMessage;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.List;

public interface KaCarContract {
    interface IKaCarModel {
        void onUpdate(String packageName, OnHttpCallBack onHttpCallBack);

        void doGetVideoMessage(String id, OnHttpCallBack onHttpCallBack);

    }

    interface IKaCarPresenter extends BaseParentPresenter {
        void onScanBle();

        void onCloseBle();

        void onConnectItemBel(BleDevice ble, int position, int bleSize);

        void onListenBlueToothIsOpen();

        void onUpdateDate(boolean isOpen);

        void onNotifyData(BleDevice bleDevice, int key);

        void onSendCmd(BleDevice bleDevice, int couId, int workId, int stateId, String id);

        void onSetConnectStatusMes(String name);

        /**
         * Hands a widget from the view layer straight to the presenter, so the presenter can write
         * connection status text to it itself.
         */
        void onSetTextView(TextView connectStatusMes);

        void onBeforeGameUpdate(BleDevice bleDevice, String name);

        void onPlayBelLinkSuccessful(BleDevice bleDevice);

        void getVideoMessage(String id);

        void onVideoGame(VideoMessage name, String name1);

    }

    interface IKaCarView extends BaseView {
        void onUnBindWeChat();

        void onUpdateData(Object object);

        void onBluetoothIsOpen(boolean isOpen);

        void showDialog();

        void closeDialog();

        void onScanBleListSuccessful(List<BleDevice> list);

        void onConnectFail(BleDevice bleDevice);

        void changConnectionStatus(BleDevice bleDevice, boolean isClean);

        void onReceivedData(int key);

        void getVideoMessageSuccess(VideoMessage videoMessage,String id);
    }
}
