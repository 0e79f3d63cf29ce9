/*
 * Declares the roles for discovering and connecting to Wi-Fi Direct peers, using the Android
 * WifiP2pDevice and WifiP2pInfo types. The model interface is empty, so find, connect and
 * disconnect have no model counterpart. The view receives peer collections, connection info, the
 * local device's details, an enabled flag and disconnect notices.
 */
package com.zalsalia.qianzhou.contract;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;

import java.util.Collection;

public interface P2PSendContract {
    interface IP2PSendPresenter extends BaseParentPresenter {
        void find();

        void connect(WifiP2pDevice config);

        void disconnect();
    }

    interface IP2PSendModel {
    }

    interface IP2PSendView extends BaseView {
        void findSuccess();

        void connectSuccess();

        void disconnectSuccess();

        void failure(String message);

        void connectfailure(String message);

        void onPeersAvailable(Collection<WifiP2pDevice> devices);

        void onConnectionInfoAvailable(WifiP2pInfo info);

        void onSelfDeviceAvailable(WifiP2pDevice device);

        void wifiP2pEnabled(boolean bool);

        void onDisconnection();
    }
}
