/*
 * Reads the name of the connected Wi‑Fi network and passes it to the view, reads it again one
 * second after Wi‑Fi is switched on, and checks a network name and password before handing them to
 * the Bluetooth device helper for configuration. Every method shares the view and context given at
 * construction. The broadcast receiver is registered in onListenWifi and unregistered in
 * onDestroy, so onDestroy expects onListenWifi to have run first. The view is cleared last.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.ParrotWifiContract;
import com.zalsalia.qianzhou.utils.BlueDeviceUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

public class ParrotWifiPresenter extends BasePresenter implements ParrotWifiContract.IParrotWifiPresenter {

    Context context;
    ParrotWifiContract.IParrotWifiView view;
    Resources mRes;

    public ParrotWifiPresenter(ParrotWifiContract.IParrotWifiView view, Context context) {
        this.context = context;
        this.mRes = context.getResources();
        this.view = view;
    }


    @Override
    public void onGetWifiSSid() {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int WifiState = mWifiManager.getWifiState();
        // When Wi‑Fi is off there is no network to read, so the view is never called.
        if (WifiState == WifiManager.WIFI_STATE_DISABLED) {
            return;
        }

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        LogUtils.log("wifi:"+gson.toJson(wifiInfo) +"  ");
        String ssId = null;
        if (wifiInfo != null) {
            ssId = wifiInfo.getSSID();
        }
        if (ssId == null) {
            return;
        }

        //解决 WiFi名称带双引号问题
        int indexOf = ssId.indexOf("\"");
        // getSSID gives a UTF-8 name inside double quotes, such as "Home". The leading quote is
        // removed first, then the trailing one only if it is the last character, which gives Home.
        // A name without both quotes never reaches the view.
        if (indexOf == 0) {
            ssId = ssId.substring(indexOf + 1, ssId.length());
            int lastIndexOf = ssId.lastIndexOf("\"");
            if (lastIndexOf == ssId.length() - 1) {
                ssId = ssId.substring(0, lastIndexOf);
                view.onGetSsidSuccessful(ssId);
            }
        }
    }


    @Override
    public void onListenWifi() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Any failure to register is shown as a warning toast and is not thrown to the caller.
            context.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            ToastUtils.warning("注册广播异常");
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // The state extra defaults to 0 when it is missing. That does not equal
            // WIFI_STATE_ENABLED, so such intents are ignored, as are the disabling and disabled
            // states.
            if (intent.getAction().contains(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    LogUtils.log("WLAN已经打开:" + wifiState);
                    // The name is read after a one-second delay, not at once. The Handler is bound
                    // to the looper of the thread running onReceive.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onGetWifiSSid();
                        }
                    }, 1000);
                }
            }
        }
    };

    @Override
    public void onConnectWifi(String name, String pass, boolean isAdd) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.warning("请输入WIFI名称");
            return;
        }
        // A password is required only when isAdd is false. With isAdd true, an empty password is
        // passed through.
        if (!isAdd && TextUtils.isEmpty(pass)) {
            ToastUtils.warning("请输入WIFI密码");
            return;
        }
        view.onShowLoading();
        BlueDeviceUtils.getInstantiate().onConfigWifi(name, pass, isAdd);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if this receiver was never registered
        // on the context.
        context.unregisterReceiver(broadcastReceiver);
        view = null;
        System.gc();
    }

}
