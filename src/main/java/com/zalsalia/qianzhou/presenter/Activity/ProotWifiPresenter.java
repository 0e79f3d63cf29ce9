/*
 * Drives a Wi-Fi setup screen. It reads the current network's SSID for the view and listens for
 * Wi-Fi state changes, so the SSID is read again once Wi-Fi turns on. It hands the entered name
 * and password to the app-wide MyObservable to start network configuration. onListenWifi registers
 * the receiver and onDestroy unregisters it, so the two must be called as a pair.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.PrrotWifiContract;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class ProotWifiPresenter extends BaseMvpPresenter<PrrotWifiContract.View> implements PrrotWifiContract.Presenter {

    @Override
    public void onGetWifiSSid() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // While Wi-Fi is off nothing is reported; the receiver calls this method again once the
        // state becomes enabled.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            return;
        } else {
            WifiInfo wifi = wifiManager.getConnectionInfo();
            LogUtils.log("wifi:" + gson.toJson(wifi) + "  ");
            // The view only gets an SSID that starts and ends with a double quote, with both
            // quotes removed: "Lab" becomes Lab. An SSID without those quotes produces no
            // callback.
            String wifiSSID = wifi != null ? wifi.getSSID() : null;
            // 去掉 SSID 两端的引号
            if (wifiSSID != null && wifiSSID.indexOf("\"") == 0) {
                wifiSSID = wifiSSID.substring(1, wifiSSID.length());
                if (wifiSSID.lastIndexOf("\"") == wifiSSID.length() - 1) {
                    wifiSSID = wifiSSID.substring(0, wifiSSID.length() - 1);
                    view.onGetSsidSuccessful(wifiSSID);
                }


            }

        }
    }

    @Override
    public void onListenWifi() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // The receiver is unregistered in onDestroy. Calling onDestroy without a prior
            // successful registration makes unregisterReceiver throw.
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            ToastUtil.warning("注册广播异常");
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onConnectWifi(String wifiname, String wifipwd, boolean No) {
        if (TextUtils.isEmpty(wifiname)) {
            ToastUtil.warning("请输入WIFI名称");
            return;
        }
        // When No is true the password may be empty. The flag is passed on unchanged with the name
        // and password.
        if (!No && TextUtils.isEmpty(wifipwd)) {
            ToastUtil.warning("请输入WIFI密码");
            return;
        }
        // Nothing in this class dismisses this loading progress.
        getActivity().showLoadingProgress("开始配网...",false,null);
        // Listeners of START_CONFIG_WIFI receive the name, the password and the No flag, in that
        // order.
        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.START_CONFIG_WIFI,wifiname, wifipwd, No);
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched with contains rather than equality.
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().contains(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra reads as 0, which is WIFI_STATE_DISABLING, so it changes
                // nothing.
                int wlanData = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wlanData) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        //WIFI网卡不可用
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        // WIFI网卡正在关闭
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        LogUtils.log("WLAN已经打开:" + wlanData);
                        //WIFI网卡可用
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onGetWifiSSid();
                            }
                        }, 1000);


                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        // WIFI网卡正在打开
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        // WIFI网卡状态未知
                        break;
                }
            }


        }
    };
}
