/*
 * Drives the sending side of a Wi-Fi Direct share: it discovers peers, connects to a chosen device
 * with push-button setup and leaves the group, reporting each outcome to the view. The constructor
 * obtains the manager and a channel once, and every later call reuses them, so callers can test
 * isWifiP2pManagerAndChannel first. P2P state changes arrive on directActionListener, through the
 * channel and through the receiver built by setDirectBroadcastReceiver, and are forwarded to the
 * view nearly unchanged.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.broadcast.DirectBroadcastReceiver;
import com.zalsalia.qianzhou.contract.P2PSendContract;
import com.zalsalia.qianzhou.inter.DirectActionListener;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.Collection;

public class P2PSendPresenter extends BasePresenter implements P2PSendContract.IP2PSendPresenter {

    Context context;
    P2PSendContract.IP2PSendView view;
    Resources mRes;
    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel channel;

    public P2PSendPresenter(P2PSendContract.IP2PSendView view, Context context) {
        this.context = context;
        this.mRes = context.getResources();
        this.view = view;
        wifiP2pManager = (WifiP2pManager)context.getSystemService(Context.WIFI_P2P_SERVICE);
        // Without the P2P service the constructor stops here and channel stays null.
        if (wifiP2pManager == null)
            return ;
        // The listener field is initialized before this constructor body runs, despite its later
        // position in the class.
        channel = wifiP2pManager.initialize(context, context.getMainLooper(), directActionListener);
    }
    /**
     * 创建 Wi-Fi P2P 广播接收器
     */
    public DirectBroadcastReceiver setDirectBroadcastReceiver() {
        // Each call builds a fresh receiver; the caller registers and unregisters it.
        return new DirectBroadcastReceiver(wifiP2pManager, channel, directActionListener);
    }

    @Override
    public void find() {
        // Only starts discovery; found devices arrive later through onPeersAvailable, not through
        // this listener.
        wifiP2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                LogUtils.log( "搜寻Wi-Fi P2P onSuccess");
                view.findSuccess();
            }
            @Override
            public void onFailure(int reason) {
                view.failure(" 搜寻Wi-Fi P2P失败：" + reason);
            }
        });

    }

    @Override
    public void connect(WifiP2pDevice wifiP2pDevice) {
            WifiP2pConfig config = new WifiP2pConfig();
            // The connection is attempted only for a non-null device and a non-null address field
            // on the fresh config; otherwise nothing happens and no loading is shown.
            if (config.deviceAddress != null && wifiP2pDevice != null) {
                config.deviceAddress = wifiP2pDevice.deviceAddress;
                // PBC selects WPS push-button setup, so no PIN is exchanged.
                config.wps.setup = WpsInfo.PBC;
                view.onShowLoading();
                wifiP2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        // Success only means the request was accepted; group details come later
                        // through onConnectionInfoAvailable.
                        view.connectSuccess();
                        LogUtils.log( "P2PSendPresenter connect onSuccess");
                    }
                    @Override
                    public void onFailure(int reason) {
                        view.connectfailure(" 连接失败：" + reason);
                    }
                });

            }
    }

    @Override
    public void disconnect() {
        // Leaving is done by removing the current group on the channel.
        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                LogUtils.log( "P2PSendPresenter disconnect onSuccess");
                view.disconnectSuccess();
            }
            @Override
            public void onFailure(int reason) {
                LogUtils.log( "P2PSendPresenter disconnect onFailure:"+reason);
                view.failure(" 退出失败：" + reason);
            }
        });
    }

    public boolean isWifiP2pManagerAndChannel(){
       // False on a device without Wi-Fi P2P, since the constructor returned before creating the
       // channel.
       return wifiP2pManager != null && channel != null;
    }

    //p2p 状态监听
    private DirectActionListener directActionListener = new DirectActionListener() {
        @Override
        public void wifiP2pEnabled(boolean enabled) {
            view.wifiP2pEnabled(enabled);
        }
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
            view.onConnectionInfoAvailable(wifiP2pInfo);
        }

        @Override
        public void onDisconnection() {
            LogUtils.log("P2PSendPresenter onDisconnection");
            view.onDisconnection();
        }

        @Override
        public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
            view.onSelfDeviceAvailable(wifiP2pDevice);
        }

        @Override
        public void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList) {
            LogUtils.log("P2PSendPresenter onPeersAvailable :"+wifiP2pDeviceList.size());
            view.onPeersAvailable(wifiP2pDeviceList);
        }

        @Override
        public void onChannelDisconnected() {
            // Channel loss is only logged and not passed to the view.
            LogUtils.log("P2PSendPresenter onChannelDisconnected");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is kept: the screen's onDestroy disconnects and takes the answer.
        System.gc();
    }
}
