/*
 * Callbacks for Wi-Fi P2P events: enable state, connection info, disconnection, the local device
 * and peers, on top of the channel-loss callback inherited from WifiP2pManager.ChannelListener.
 */
package com.zalsalia.qianzhou.inter;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

public interface DirectActionListener extends WifiP2pManager.ChannelListener {
    void wifiP2pEnabled(boolean enabled);
    void onConnectionInfoAvailable(WifiP2pInfo p2pInfo);
    void onDisconnection();
    void onSelfDeviceAvailable(WifiP2pDevice device);
    void onPeersAvailable(Collection<WifiP2pDevice> peers);
}
