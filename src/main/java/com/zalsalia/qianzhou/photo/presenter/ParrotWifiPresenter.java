/*
 * Reads the name of the current Wi-Fi network for the view and hands entered Wi-Fi credentials to
 * BlueDeviceUtils. onListenWifi registers a receiver for Wi-Fi on/off changes; when Wi-Fi is
 * turned on, the receiver waits one second on the main looper and then reads the SSID. onDestroy
 * unregisters that receiver unconditionally, so onListenWifi must run first, since Android throws
 * IllegalArgumentException when unregistering a receiver that was never registered. onDestroy also
 * drops any pending delayed reads.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.contract.ParrotWifiContract;
import com.zalsalia.qianzhou.photo.utils.BlueDeviceUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class ParrotWifiPresenter extends BasePresenter implements ParrotWifiContract.IParrotWifiPresenter {

    Context context;
    Resources mRes;
    ParrotWifiContract.IParrotWifiView view;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ParrotWifiPresenter(ParrotWifiContract.IParrotWifiView view, Context context) {
        this.context = context;
        mRes = context.getResources();
        this.view = view;
    }

    @Override
    public void onGetWifiSSid() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only the disabled state skips the read; other states, including enabling, go on.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        LogUtils.log("wifi:" + gson.toJson(wifiInfo) + "  ");
        String wifiSsid = wifiInfo != null ? wifiInfo.getSSID() : null;
        // SSID 带引号时去掉首尾的引号
        if (wifiSsid != null && wifiSsid.indexOf("\"") == 0) {
            String ss = wifiSsid.substring(1, wifiSsid.length());
            if (ss.lastIndexOf("\"") == ss.length() - 1) {
                String substring = ss.substring(0, ss.length() - 1);
                view.onGetSsidSuccessful(substring);
            }
        }
    }

    @Override
    public void onListenWifi() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 监听wifi是开关变化的状态
            context.registerReceiver(broadcastReceiver, intentFilter);// 注册广播
        } catch (Exception e) {
            ToastUtil.warning("注册广播异常");
        }
    }
    /***
     * 广播接受者，接收WiFi开关状态变化的广播
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().contains(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra defaults to 0, which equals WIFI_STATE_DISABLING and so leads to
                // no action.
                int wifiState = intent.getIntExtra("wifi_state", 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:

                        //当前WIFI已经打开
                        LogUtils.log("WLAN已经打开:" + wifiState);
                        // The SSID is read one second after the enabled state arrives, on the main
                        // looper, so the view callback runs on the UI thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onGetWifiSSid();
                            }
                        }, 1000);
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        context.unregisterReceiver(broadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
        this.view = null;
        System.gc();
    }

    @Override
    public void onConnectWifi(String SSID, String pw,boolean isOpen) {
        if (TextUtils.isEmpty(SSID)) {
            ToastUtil.warning("请输入WIFI名称");
            return;
        }

        // A password is required only when isOpen is false; an open network may pass an empty one.
        if (!isOpen && TextUtils.isEmpty(pw)) {
            ToastUtil.warning("请输入WIFI密码");
            return;
        }

        // Loading is shown before the request is handed to the BlueDeviceUtils singleton; this
        // presenter does not dismiss it.
        view.onShowLoading();
        BlueDeviceUtils.getInstantiate().onConfigWifi(SSID, pw,isOpen);
    }

}
