/*
 * Runs a Bluetooth LE session with one device: it scans, connects to the first device found,
 * subscribes to its notify characteristic, asks for its PID, and then drives a step-by-step Wi-Fi
 * provisioning exchange, account binding and a shutdown command. Control passes from onScanBle to
 * onConnectBle, then onNotifityBle, then onGetPid. Each stage that fails retries up to its limit
 * and then starts a new scan. Device replies arrive in onCharacteristicChanged, which advances
 * provisioning using the ssid, password, length and listCmd/indexCmd fields set by onConfigWifi.
 * onSetNotice must be called before any command is sent, since every step writes to tvMes.
 * isDestroy, set by onDestroy, silences all later callbacks.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.ParrotContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.model.PrrotMode;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.StringToHex;

import java.util.ArrayList;
import java.util.List;

public class ParrotPresenter extends BaseMvpPresenter<ParrotContract.View> implements ParrotContract.Presenter {
    /**
     * Set only by onDestroy. Every BLE callback checks it first, so late scan, connect or notify
     * events neither touch the view nor start a new scan once the screen is gone.
     */
    public boolean isDestroy = false;
    /**
     * Holds the delayed notify-subscription task posted after a connect, and is cleared in
     * onDestroy.
     */
    Handler handler = new Handler();

    private final PrrotMode model;
    /**
     * Assigned only when the notify subscription succeeds, so commands sent before that go to a
     * null device. Every later command and reply handler targets this device.
     */
    private BleDevice bleDevice;

    UserInfoBean userInfo = null;
    /**
     * Captured by onConfigWifi and read step by step as the device acknowledges each provisioning
     * frame.
     */
    private String ssid, pwd;
    private boolean hasPwd;
    private String pwdHex;
    private String ssidHex;
    /**
     * Byte counts of the encoded SSID and password. They are sent in the step-two header frame,
     * and pwdLen is forced to 0 when there is no password.
     */
    private int ssidLen;
    private int pwdLen;
    /**
     * Position of the next frame in listCmd to send. It is incremented after every send, so
     * indexCmd == listCmd.size() means the current field has been fully sent.
     */
    private int indexCmd;
    /**
     * Frames for the field being sent: first the SSID tagged "03", then the password tagged "04".
     */
    private List<String> listCmd;
    /**
     * Message log view. Each update puts the new line above the previous text.
     */
    private TextView tvMes;

    public ParrotPresenter() {
        model = new PrrotMode();
    }

    @Override
    public void onScanBle() {
        // Returning here is also what ends the rescan loop after teardown.
        if (isDestroy) return;
        view.onStartScanble();
        view.onGetPidFail();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice result) {
                LogUtils.log("onScanning");
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LogUtils.log("扫描结果：" + scanResultList.size() + "  " + isDestroy);
                if (isDestroy) return;
                // An empty result immediately starts another scan and asks the activity to show
                // the location dialog. Exceptions from the activity call are only logged, so the
                // rescan has already been started regardless.
                if (scanResultList.size() == 0) {
                    onScanBle();
                    try {
                        getActivity().showOpenLocationDialog();
                    } catch (Exception e) {
                        LogUtils.log(getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                    }
                    return;
                }
                try {
                    getActivity().closeLocationDialog();
                } catch (Exception e) {
                    LogUtils.log(getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                }
                view.onFindBle(scanResultList.size());
                // Only the first device in the list is used. It is connected as attempt 0 of at
                // most 5 reconnects.
                BleDevice bleDevice1 = scanResultList.get(0);
                //连接扫描到的第一个设备
                onConnectBle(bleDevice1, 0, 5);
            }
        });
    }

    /**
     * 退出界面的时候进行回调
     */
    @Override
    public void onDestroy(String pidConnect) {
        // The flag is set before cancelling and disconnecting, because a disconnect callback fired
        // by disconnectAllDevice would otherwise call onConnectBle again or rescan.
        isDestroy = true;
        try {
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
        } catch (Exception e) {
            LogUtils.log("退出界面异常");
        }
        // Drops a pending 600 ms notify subscription so it cannot run after teardown.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the registration done in onListenBlueToothIsOpen.
        getActivity().unregisterReceiver(broadcastReceiver);
        // 退出界面自动解绑逻辑
        if (!GlobalConfiguration.IS_UNBIND) return;
        if (!TextUtils.isEmpty(pidConnect)) {
            try {
                RequestManager.getInstance().onUnBindPid(pidConnect, new HttpResponseListener<BaseObtainNew>() {
                    @Override
                    public void onResponseSuccess(BaseObtainNew baseObtain) {
                        // After the server confirms, the PID is also removed from the cached
                        // account list and saved, so onBindPid's local shortcut no longer treats
                        // this device as already bound.
                        if (baseObtain.isSuccess()) {
                            LogUtils.log("解绑成功01");
                            try {
                                UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
                                List<String> yw_pids = userInfoBean.yw_pids;
                                if (yw_pids != null && yw_pids.size() != 0) {
                                    yw_pids.remove(pidConnect);
                                    AccountManager.getInstance().saveUserInfo(userInfoBean);
                                }
                            } catch (Exception e) {
                                LogUtils.log("清除本地PID 成功01");
                            }
                        } else {
                            LogUtils.log("解绑失败01:" + baseObtain.getMsg());
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.log("解绑异常01");
            }
        }
    }

    @Override
    public void onConnectBle(BleDevice bleDevice, int time, int maxTime) {
        //如果连接失败或者断开就再次调用 扫描的方法
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                //开启连接
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtils.log("onConnectFail");
                view.onConnectFail(bleDevice);
                onScanBle();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (isDestroy) return;
                // Subscription starts 600 ms after connecting, with its own fresh retry count of 0
                // of 5.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onNotifityBle(bleDevice, 0, 5);
                    }
                }, 600);
            }

            @Override
            public void onDisConnected(boolean isActiveDisconnect, BleDevice device, BluetoothGatt gatt, int status) {
                if (isDestroy) return;
                // With time starting at 0 and maxTime 5, disconnects at time 0 through 4 reconnect
                // with time + 1. The disconnect seen at time 5 gives up and rescans, which allows
                // five reconnects after the first attempt.
                if (time >= maxTime) {
                    //重连次数用尽 重新扫描
                    view.onConnectFail(bleDevice);
                    onScanBle();
                } else {
                    onConnectBle(bleDevice, time + 1, maxTime);
                }
            }
        });
    }

    @Override
    public void onNotifityBle(BleDevice bleDevice, int time, int maxTime) {
        if (isDestroy) return;
        BleManager.getInstance().notify(
                bleDevice,
                GlobalConfiguration.SERVICE_UUID,
                GlobalConfiguration.NOTIFY_UUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        if (isDestroy) return;
                        // Only a working notify subscription makes this device the command target.
                        // The PID request follows at once, and its reply arrives as an ff20 frame
                        // below.
                        ParrotPresenter.this.bleDevice = bleDevice;
                        view.onConnectSuccess(bleDevice);
                        onGetPid();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        if (isDestroy) return;
                        // Same limit as reconnecting: five resubscribe attempts, then a report to
                        // the view and a new scan.
                        if (time >= maxTime) {
                            view.onConnectFail(bleDevice);
                            onScanBle();
                        } else {
                            onNotifityBle(bleDevice, time + 1, maxTime);
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        if (isDestroy) return;
                        // Each reply is turned into hex text and dispatched by its leading bytes,
                        // which name the provisioning step being acknowledged.
                        String str = StringToHex.bytesToHex(data);
                        // Reply to the ff0101 sent by onConfigWifi. The header byte is 00 without
                        // a password and 01 with one. The next frame is "ff02", then the header,
                        // the SSID length, the password length and "02", with spaces removed
                        // before sending.
                        if (str.equals("ff0100")) {
                            LogUtils.log("第一步回复：" + str);
                            String header = "00";
                            if (!hasPwd) {
                                pwdLen = 0;
                            } else {
                                header = "01";
                            }

                            //第一步 回复就回复 ssid 的长度 密码的长度
                            tvMes.setText("(回复)第一步：" + str + "\n" + getMes());
                            String fistHex = "ff 02 " + header + "  " + StringToHex.toChange4Byte(ssidLen) + " "
                                    + StringToHex.toChange4Byte(pwdLen) + " " + "02";
                            GlobalConfiguration.sendParrotCmd(ParrotPresenter.this.bleDevice, fistHex.replaceAll(" ", ""));
                            LogUtils.log("第二步发送：" + fistHex);
                            tvMes.setText("(发送)第一步：" + fistHex + "\n" + getMes());
                        } else if (str.startsWith("ff0200")) {
                            tvMes.setText("(回复)第二步：" + str + "\n" + getMes());
                            // The device has accepted the header, so the SSID is split into
                            // "03"-tagged frames. Only the first frame is sent now, and indexCmd
                            // moves to 1.
                            listCmd = GlobalConfiguration.strToCmds(ssid, "03");
                            indexCmd = 0;
                            String cmd1 = listCmd.get(indexCmd);
                            GlobalConfiguration.sendParrotCmd(ParrotPresenter.this.bleDevice, cmd1);
                            indexCmd = indexCmd + 1;
                            LogUtils.log("第三步发送：" + cmd1);
                            tvMes.setText("(发送)第三步：" + cmd1 + "\n" + getMes());
                            //第二步回复一定是02 开始发送账号了
                        } else if (str.startsWith("ff03")) {
                            //账号发送完毕
                            LogUtils.log(" 第三步回复：" + str + "  " + (indexCmd == listCmd.size() ? "账号发送完成" : "账号还没有发送完成"));
                            tvMes.setText("(回复)第三步：" + str + "\n" + getMes());
                            // Each ff03 acknowledgement releases one more SSID frame. With three
                            // frames, the first is sent at step two and the next two on the first
                            // two acks. The third ack sees indexCmd 3 equal to the size and moves
                            // on.
                            if (indexCmd < listCmd.size()) {
                                String indCmd = listCmd.get(indexCmd);
                                GlobalConfiguration.sendParrotCmd(ParrotPresenter.this.bleDevice, indCmd);

                                LogUtils.log("第三步发送：" + indCmd);
                                indexCmd++;
                                tvMes.setText("(发送)第三步：" + indCmd + "\n" + getMes());
                            } else {
                                // After the SSID, either the password frames start (tagged "04",
                                // restarting at index 0), or, with no password, the finishing
                                // command ff0501 is sent directly.
                                if (hasPwd) {
                                    listCmd = GlobalConfiguration.strToCmds(pwd, "04");
                                    indexCmd = 0;
                                    String indCmd = listCmd.get(indexCmd);
                                    GlobalConfiguration.sendParrotCmd(ParrotPresenter.this.bleDevice, indCmd);
                                    LogUtils.log("第四步发送" + indCmd);
                                    tvMes.setText("(发送)第四步：" + indCmd + "\n" + getMes());
                                    indexCmd++;
                                } else {
                                    GlobalConfiguration.sendParrotCmd(ParrotPresenter.this.bleDevice, "ff0501");
                                    LogUtils.log("第五步发送(没有密码)ff0501");
                                    tvMes.setText("(发送 没有密码)第五步 ：ff0501\n" + getMes());

                                }
                            }
                        } else if (str.startsWith("ff04")) {
                            //开始发送 密码
                            LogUtils.log("第四步回复" + str);
                            tvMes.setText("(回复)第四步：" + str + "\n" + getMes());
                            // Password frames go out one per ff04 acknowledgement. Once all have
                            // been sent, indexCmd is reset and ff0501 ends the exchange.
                            if (indexCmd < listCmd.size()) {
                                String indCmd = listCmd.get(indexCmd);
                                GlobalConfiguration.sendParrotCmd(ParrotPresenter.this.bleDevice, indCmd);
                                LogUtils.log("第四步发送" + indCmd);
                                tvMes.setText("(发送)第四步：" + indCmd + "\n" + getMes());
                                indexCmd++;
                            } else {
                                indexCmd = 0;
//                                密码发送完毕发送ff0501
                                GlobalConfiguration.sendParrotCmd(ParrotPresenter.this.bleDevice, "ff0501");
                                LogUtils.log("第五步发送ff0501");
                                tvMes.setText("(发送)第五步：" + "ff0501" + "\n" + getMes());
                            }
                        } else if (str.startsWith("ff06")) {
                            LogUtils.log("第五步回复:" + str);
                            tvMes.setText("(回复)第五步：" + str + "\n" + getMes());
                            // Everything except the ff06 marker is passed to the view as the
                            // provisioning result.
                            String substring = str.replace("ff06", "");
                            view.onAnswerConfigWifi(substring);


                        } else if (str.startsWith("ff1000")) {
//                            关机命令
                            LogUtils.log("一键关机:" + str);
                            tvMes.setText("(回复)一键关机：" + str + "\n" + getMes());
                        } else if (str.startsWith("ff20") && str.endsWith("00")) {
                            String substring = str.replace("ff20", "");
                            String hex = substring.substring(0, substring.length() - 2);
//                            获取返回的PID
                            String pid = StringToHex.convertHexToString(hex);
                            view.onGetPidSuccessful(pid);
                            tvMes.setText("(回复)获取的PID：" + str + " 解析PID:" + pid + "\n" + getMes());
                            LogUtils.log("获取的PID:" + ParrotPresenter.this.bleDevice.getMac() + " 设备PID:" + pid + "   pidHex:" + hex);
                        } else {
                            // Reading frames are bracketed by fa55 and fa56. Characters 21 to 29,
                            // nine hex digits, are parsed base 16. A value beyond int range, or a
                            // short frame, throws and is shown as a parse error instead.
                            if (str.startsWith("fa55") && str.endsWith("fa56")) {
//                                点读数据，解析数据
                                try {
                                    String hexString = str.substring(21, 30);
                                    int value = Integer.parseInt(hexString, 16);
                                    LogUtils.log("点读数据:" + hexString + "  code:" + value);
                                    tvMes.setText("点读数据：" + str + "  解析16进制:" + hexString + "  code:" + value + "\n" + getMes());
                                } catch (Exception e) {
                                    tvMes.setText("解析点读数据异常：" + str + "\n" + getMes());
                                }
                            } else {
                                // Any frame that matches no known prefix is still shown and
                                // logged.
                                tvMes.setText("奇怪数据（没有协议）：" + str + "\n" + getMes());
                            }
                            LogUtils.log(" 收到实时数据：" + str);
                        }
                    }
                }
        );
    }


    @Override
    public void onConfigWifi(String ssid, String pwd, boolean isNoPwd) {
        this.ssid = ssid;
        this.pwd = pwd;
        // The flag arrives inverted: isNoPwd true means hasPwd false.
        this.hasPwd = !isNoPwd;
        LogUtils.log("ssid:" + ssid + "  hasPwd:" + hasPwd);
        pwdHex = StringToHex.encode(pwd);
        ssidHex = StringToHex.encode(ssid);
        // Lengths are taken from the decoded byte arrays, so they count encoded bytes rather than
        // characters.
        ssidLen = StringToHex.hexToByteArray(ssidHex).length;
        pwdLen = StringToHex.hexToByteArray(pwdHex).length;
        // Opening command of provisioning. The device's ff0100 reply triggers step one in
        // onCharacteristicChanged, and this needs bleDevice already set by a successful
        // subscription.
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff0101");
    }

    @Override
    public void onGetPid() {
        //获取PID
        tvMes.setText("(发送)获取PID：ff2001\n" + getMes());
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff2001");
    }

    @Override
    public void onBindPid(String pid) {
        userInfo = AccountManager.getInstance().getUserInfo();
        List<String> yw_pids = userInfo.yw_pids;
        // A PID already in the cached account list is reported as bound without any network call.
        if (yw_pids != null && yw_pids.contains(pid)) {
//            如果绑定的是本列表中存在的设备
            view.onBindSuccessful(pid);
            return;
        }
        //绑定PID
        tvMes.setText("开始绑定PID：" + pid + "\n" + getMes());
        // The PID is unbound before binding it. The bind request is issued from onComplete, so it
        // follows the unbind call whatever that response contained.
        RequestManager.getInstance().onUnBindPid(pid, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew baseObtain) {
                //绑定设备之前 需要解绑本设备
            }

            @Override
            public void onComplete() {
                super.onComplete();
                model.onBindPid(pid, new HttpResponseListener<BaseObtainNew>() {
                    @Override
                    public void onResponseSuccess(BaseObtainNew baseObtain) {
                        LogUtils.log("绑定设备：" + gson.toJson(baseObtain));
                        onDismissLoading();
                        if (baseObtain.isSuccess()) {
                            tvMes.setText("成功绑定PID：" + pid + "\n" + getMes());
                            //绑定成功需要存储本地的userInfo
                            if (userInfo.yw_pids == null) {
                                userInfo.yw_pids = new ArrayList<>();
                            }
                            userInfo.yw_pids.add(pid);
                            AccountManager.getInstance().saveUserInfo(userInfo);
                            view.onBindSuccessful(pid);
                        } else {
                            tvMes.setText("失败绑定PID：" + pid + "  code:" + baseObtain.getStatus() + "  mes:" + baseObtain.getMsg() + "\n" + getMes());
                        }
                    }

                    @Override
                    public void onResponseError(String msg) {
                        super.onResponseError(msg);
                        tvMes.setText("失败绑定PID：" + pid + "  访问失败" + "\n" + getMes());
                    }

                    @Override
                    public void onResponseFailure(String msg) {
                        super.onResponseFailure(msg);
                        tvMes.setText("失败绑定PID：" + pid + "  数据解析失败" + "\n" + getMes());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Loading is dismissed on completion as well, so error paths that skip
                        // onResponseSuccess still clear it.
                        onDismissLoading();
                    }
                });
            }
        });

    }

    /**
     * Returns the current log text. Callers prepend their new line to it, so the log reads newest
     * first.
     */
    private String getMes() {
        return tvMes.getText().toString();
    }

    @Override
    public void onShutDown() {
        //关机
        tvMes.setText("(发送)关机：ff1001\n" + getMes());
        // The device acknowledges with an ff1000 frame, which onCharacteristicChanged logs.
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff1001");
    }

    @Override
    public void onSetNotice(TextView tv) {
        // Must be called before scanning or sending, because every step and reply handler writes
        // to this view.
        this.tvMes = tv;
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stateExtra = BluetoothAdapter.EXTRA_STATE;
            // Only the final ON and OFF states are reported. The turning-on and turning-off
            // states, and a missing extra read as -1, fall through without effect.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(stateExtra, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:  // 蓝牙开启
                        view.onBluetoothIsOpen(true);
                        break;
                    case BluetoothAdapter.STATE_OFF: // 蓝牙关闭
                        view.onBluetoothIsOpen(false);
                        break;
                }
            }
        }
    };

    @Override
    public void onListenBlueToothIsOpen() {
        try {
            boolean enabled = BleManager.getInstance().getBluetoothAdapter().isEnabled();
            LogUtils.log("监听蓝牙开启关闭:" + enabled);
            // A disabled adapter is switched on directly. Any exception is only logged, and the
            // state receiver is registered whether or not this succeeds.
            if (!enabled) {
                BleManager.getInstance().getBluetoothAdapter().enable();
            }
        } catch (Exception e) {
            LogUtils.error("异常监听蓝牙开启关闭:" + e.getMessage());
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // This registration is undone in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }
}
