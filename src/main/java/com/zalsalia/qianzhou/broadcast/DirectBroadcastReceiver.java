/*
 * Turns the four Wi-Fi P2P system broadcasts into calls on a DirectActionListener. getIntentFilter
 * supplies the matching actions for registering the receiver, and the constructor stores the
 * manager, channel and listener that onReceive uses. State and self-device changes are forwarded
 * straight from the intent extras. Peer and connection changes instead start asynchronous
 * requestPeers or requestConnectionInfo calls, whose callbacks deliver the results later. The
 * listener is called without a null check, so one must be supplied.
 */
package com.zalsalia.qianzhou.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.zalsalia.qianzhou.inter.DirectActionListener;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;

public class DirectBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DirectBroadcastReceiver";
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private DirectActionListener mDirectActionListener;

    /**
     * Lists exactly the actions handled by the switch in onReceive; an action added here without a
     * matching case would be delivered and then ignored.
     */
    public static IntentFilter getIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        // 指示Wi-Fi对等网络是否可用
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        // 广播通知对端列表中的更改
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        // 广播通知wifi P2p连接状态已更改
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // 广播通知该设备的详细信息已更改
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        return intentFilter;
    }

    // 此类需要重写 onReceive() 方法，该方法会在广播接收器收到Intent广播时被回调。
    public DirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, DirectActionListener directActionListener) {
        super();
        this.mWifiP2pManager = manager;
        this.mChannel = channel;
        this.mDirectActionListener = directActionListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Guards the switch below, because switching on a null String throws NullPointerException.
        if (action == null) {
            return;
        }
        // There is no default branch, so any other action that reaches this receiver is dropped.
        switch (action){
            case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                //wifip2p状态变化，EXTRA_WIFI_STATE 即是否wifip2p处于打开状态.
                int wifiState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -100);
                // The -100 fallback is not WIFI_P2P_STATE_ENABLED, so an intent without
                // EXTRA_WIFI_STATE takes the disabled branch.
                if (wifiState == WifiP2pManager.WIFI_P2P_STATE_ENABLED){//wifip2p打开
                    mDirectActionListener.wifiP2pEnabled(true);
                }else {
                    mDirectActionListener.wifiP2pEnabled(false);
                    // Reporting an empty list when P2P is off lets the listener clear any peers it
                    // still shows.
                    ArrayList<WifiP2pDevice> deviceArrayList = new ArrayList<WifiP2pDevice>();
                    mDirectActionListener.onPeersAvailable(deviceArrayList);
                }
                break;
            //对等设备列表发生变化时触发的广播
            case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                // 请求发现的对等设备列表，更新当前可用设备
                mWifiP2pManager.requestPeers(mChannel, new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {
                        // This runs later, once requestPeers completes, not inside the current
                        // onReceive call.
                        mDirectActionListener.onPeersAvailable(peers.getDeviceList());
                    }
                });
                break;
            //p2p的连接状态变化时触发的广播，EXTRA_NETWORK_INFO 表示是否处于连接.
            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                NetworkInfo networkInfo=intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // A missing EXTRA_NETWORK_INFO is treated the same as a disconnect.
                if (networkInfo != null && networkInfo.isConnected()){
                    // 已经连接，请求连接信息
                    mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
                        @Override
                        public void onConnectionInfoAvailable(WifiP2pInfo info) {
                            mDirectActionListener.onConnectionInfoAvailable(info);
                        }
                    });
                    // This log is written right after the request is issued, before
                    // onConnectionInfoAvailable has fired.
                    LogUtils.log("DirectBroadcastReceiver 已连接p2p设备");
                }else {
                    // 未连接
                    mDirectActionListener.onDisconnection();
                    LogUtils.log("DirectBroadcastReceiver 与p2p设备已断开连接");
                }
                break;
            //本设备的详细信息改变的时候触发的广播
            case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                // The device extra is passed on unchecked, so the listener receives null if the
                // intent lacks it.
                WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                mDirectActionListener.onSelfDeviceAvailable(device);
                break;
        }
    }

}
