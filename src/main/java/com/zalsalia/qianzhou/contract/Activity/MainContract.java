/*
 * Sets out the roles for the main screen. The Presenter scans for and connects to BLE devices,
 * polls them, sends commands, and handles version checks, updates and BLE state. The Model makes
 * the version, video message, user info and update requests. The View receives scan lists,
 * connection changes, received values and the video message outcome.
 */
package com.zalsalia.qianzhou.contract.Activity;

import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.VersionUpgrade;
import com.zalsalia.qianzhou.bean.VideoMessage;

import java.util.List;

public interface MainContract {

    interface Model extends BaseModel {
        /**
         * 获取版本升级数据
         * @param listener 请求回调
         */
        void doGetVersionData(HttpResponseListener<VersionUpgrade> listener);

        /**
         * versionMsg goes in as a String, and the listener is raw rather than typed.
         */
        void doGetVideoMessage(String versionMsg, HttpResponseListener listener);

        void onGetUserInfo(HttpResponseListener listener);

        void onUpdata(String version, HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<MainContract.View> {

        void onScanBle();

        /**
         * type and position are passed with the device, and this contract leaves their meaning
         * open.
         */
        void onConnectItemBel(BleDevice bleDevice, int type, int position);

        void onNotifyData(BleDevice bleDevice, int type);

        /**
         * Takes the target device, two int selectors, an int w and a String message. The View's
         * onReceivedData reports a matching int w.
         */
        void onSendCmd(BleDevice device, int cmdType, int type, int w, String veiecMsg);

        void getVideoMessage(String version);

        /**
         * force is a flag for the update check, and the behaviour it controls is up to the
         * implementing Presenter.
         */
        void onUpdateDate(boolean force);

        void onVideoGame(VideoMessage data, String versionId);

        void onBeforGameUpdata(BleDevice device, String localMsg);

        void onSetTextView(TextView view);

        void onSetConnectStatusMes(String msg);

        void onListenBlueToothIsOpen();

        void onPlayBelLinkSuccessful(BleDevice device);

        void onDestroy();
    }

    interface View extends BaseMvpView {

        void onUnBindWeChat();

        void onUpdataSuccesss();

        void onScanBleListSuccessful(List<BleDevice> list);

        void changConnectionStatus(BleDevice bleDevice, boolean isConnect);

        void onUpdateData(Object obj);

        void onSetUserInfoView();

        void onReceivedData(int w);

        /**
         * The version string returned on both success and failure lets the View match the outcome
         * to the request.
         */
        void getVideoMessageSuccess(VideoMessage message, String versionMsg);

        void getVideoMessageFailure(String versionMsg);

        void onBluetoothIsOpen(boolean isOpen);

        /**
         * Connection failure names the BleDevice, like changConnectionStatus.
         */
        void onConnectFaile(BleDevice bleDevice);
    }
}
