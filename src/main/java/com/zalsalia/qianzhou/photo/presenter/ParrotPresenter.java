/*
 * Drives a Bluetooth LE provisioning flow for one device and reports each stage to a view and to a
 * scrolling text log. onScanBle scans, connects to the first device found (retrying or rescanning
 * on failure), subscribes to its notify characteristic, stores it as the target for every later
 * command and asks it for its PID. onConfigWifi starts a reply-driven exchange: each notification
 * in onCharacteristicChanged picks the next command, sending SSID and password in chunks tracked
 * by listCmd and indexCmd. onBindPid registers the PID with the server and caches it in the
 * account. onSetNotice must run before any send or notification, and onListenBlueToothIsOpen must
 * run before onDestroy(String), which unregisters its receiver.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.contract.ParrotContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.ParrotModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.StringToHex;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹦鹉逻辑处理类
 */
@Deprecated
public class ParrotPresenter extends BasePresenter implements ParrotContract.IParrotPresenter {


    /**
     * Set only by onDestroy(String); every scan, connect and notify callback checks it first, so
     * results that arrive after teardown neither restart the flow nor touch the view.
     */
    public boolean isDestroy = false;

    /**
     * Carries the 600 ms delay between connecting and subscribing; onDestroy(String) clears every
     * pending callback on it.
     */
    Handler handler = new Handler();
    /**
     * 蓝牙对象
     */
    private BleDevice bleDevice;
    /**
     * onDestroy() sets this to null; onDestroy(String) leaves it as it is.
     */
    ParrotContract.IParrotView view;
    /**
     * 第三步命令集合
     */
    private List<String> listCmd;

    /**
     * 当前发送命令到第几个---指向当前的命令
     */
    private int indexCmd;

    /**
     * Kept by onConfigWifi and split into "03" chunks once the device acknowledges step two.
     */
    private String ssid;

    /**
     * Split into "04" chunks once every SSID chunk has been acknowledged, but only when hasPwd is
     * true.
     */
    private String pwd;
    /**
     * Used only to work out ssidLen and pwdLen.
     */
    private String ssidHex;//账号hex
    private String pwdHex;

    /**
     * The inverse of the isViewPwd argument; when false, step two announces flag "00" with length
     * zero, and step four is skipped for a direct "ff0501".
     */
    private boolean hasPwd;

    /**
     * Byte counts of the hex-encoded text, announced to the device in the step two command.
     */
    private int ssidLen;

    private int pwdLen;

    /**
     * Must be set through onSetNotice before onGetPid, onShutDown, onBindPid or any notification,
     * because each of them reads and rewrites this view's text.
     */
    private TextView tvMes;
    Resources mRes;
    private final ParrotModel model;
    /**
     * Loaded in onBindPid and reused by its nested bind callback, which appends the new PID and
     * saves the object.
     */
    UserInfoBean userInfo = null;

    Context context;

    /**
     * Keeps the context for registering and unregistering the Bluetooth state receiver, and its
     * resources for the network failure message.
     */
    public ParrotPresenter(ParrotContract.IParrotView iView, Context context) {
        this.context = context;
        mRes = context.getResources();
        this.view = iView;
        model = new ParrotModel();

    }





    /**
     * 蓝牙扫描
     */
    @Override
    public void onScanBle() {
        LogUtils.log("onScanBle()--------------------start");
        // Does nothing once destroyed; otherwise it tells the view a scan began and that no PID is
        // known yet, so every rescan resets the view's PID state.
        if (isDestroy) {
            return;
        }

        view.onStartScanble();

        view.onGetPidFail();

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                LogUtils.log("onScanning");

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The scan result list is handled only when the scan finishes; per-device
                // onScanning events are just logged.
                LogUtils.log("扫描结果："+scanResultList.size()+"  "+isDestroy);
                if (isDestroy) return;
                if (scanResultList.size() == 0) {
                    // An empty result starts a new scan at once, so scanning repeats until a
                    // device is found or the presenter is destroyed; the dialog call after it is
                    // guarded so a view error cannot stop that loop.
                    onScanBle();
                    try {
                        view.showOpenLocationDialog();
                    } catch (Exception e) {
                        LogUtils.log(getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                    }
                    return;
                }
                try {
                    view.closeLocationDialog();
                } catch (Exception e) {
                    LogUtils.log(getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                }

                view.onFindBle(scanResultList.size());


                // Only the first device in the result list is used, with no filtering here.
                BleDevice bleDevice = scanResultList.get(0);
                // Starts with retry count 0 of 5: a device that keeps disconnecting is tried with
                // time 0, 1, 2, 3, 4 and 5, six connects in all, before the flow falls back to a
                // new scan.
                onConnectBle(bleDevice, 0, 5);
            }
        });
    }

    @Override
    public void onDestroy(String pidConnect) {
        // Raised first so callbacks fired by cancelScan and disconnectAllDevice return early
        // instead of rescanning.
        isDestroy = true;

        try {
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
        } catch (Exception e) {
            LogUtils.log("退出界面异常");
        }
        // Drops a pending delayed subscribe, so a connection that finished just before teardown
        // does not subscribe afterwards.
        handler.removeCallbacksAndMessages(null);

        // Requires onListenBlueToothIsOpen to have registered the receiver;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        context.unregisterReceiver(broadcastReceiver);
        // With the global unbind flag on and a PID known, the server unbind runs, and on success
        // the PID is removed from the cached account's yw_pids and the account saved.
        if (GlobalConfiguration.IS_UNBIND) {
            if (!TextUtils.isEmpty(pidConnect)) {
                try {
                    RequestManager.getInstance().onUnBindPid(pidConnect, new HttpResponseListener<BaseObtainNew>() {
                        @Override
                        public void onResponseSuccess(BaseObtainNew bon) {
                            if (bon.isSuccess()) {
                                LogUtils.log("解绑成功01");
                                try {
                                    UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                                    List<String> yw_pids = userInfo.yw_pids;
                                    if (yw_pids == null || yw_pids.size() == 0) {
                                    } else {
                                        yw_pids.remove(pidConnect);
                                        AccountManager.getInstance().saveUserInfo(userInfo);
                                    }
                                } catch (Exception e) {
                                    LogUtils.log("清除本地PID 成功01");
                                }
                            } else {
                                LogUtils.log("解绑失败01:" + bon.getMsg());
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.log("解绑异常01");
                }
            }
        }
    }


    /**
     * 连接蓝牙
     *
     * @param bleDevice
     * @param time
     * @param maxTime
     */
    @Override
    public void onConnectBle(final BleDevice bleDevice, final int time, final int maxTime) {
        // A connect failure goes straight back to onScanBle without using the retry count; only a
        // disconnect after connecting counts retries.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                view.onConnectFail(bleDevice);
                LogUtils.log("onConnectFail:链接失败回调onConnectFail() ,重新扫描-----------onScanBle()");
                onScanBle();
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, final BluetoothGatt gatt, int status) {
                if (isDestroy) return;
                //连接完成后延迟发送命令
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Subscribing gets its own retry budget of 0 to 5, separate from the
                        // connect count.
                        onNotifityBle(bleDevice, 0, 5);

                    }
                }, 600);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                if (isDestroy) return;
                // Example: time 5 with maxTime 5 reports failure and rescans; time 2 reconnects
                // with time 3.
                if (time >= maxTime) {
                    view.onConnectFail(bleDevice);
                    LogUtils.log("onDisConnected:链接失败回调onConnectFail() ,重新扫描-----------onScanBle()");

                    onScanBle();
                } else {
                    onConnectBle(bleDevice, time + 1, maxTime);
                }
            }
        });
    }

    /**
     * 通知蓝牙
     *
     * @param device
     * @param time
     * @param maxTime
     */
    @Override
    public void onNotifityBle(final BleDevice device, final int time, final int maxTime) {
        // Subscribes to the service and characteristic named by GlobalConfiguration's UUIDs; every
        // device reply then arrives through onCharacteristicChanged.
        if (isDestroy) return;

        BleManager.getInstance().notify(
                device, GlobalConfiguration.SERVICE_UUID, GlobalConfiguration.NOTIFY_UUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        if (isDestroy) return;

                        // The only place this field is set, so onConfigWifi, onGetPid and
                        // onShutDown send to the device only after a subscribe has succeeded.
                        ParrotPresenter.this.bleDevice = device;
                        view.onConnectSuccess(device);

                        // The PID request goes out as soon as the subscribe succeeds; its reply is
                        // handled by the ff20 branch below.
                        onGetPid();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        if (isDestroy) return;

                        // Same counting as in onConnectBle: up to six subscribe attempts on one
                        // connection before rescanning.
                        if (time >= maxTime) {
                            view.onConnectFail(device);
                            LogUtils.log("onNotifyFailure:链接失败回调onConnectFail() ,重新扫描-----------onScanBle()");

                            onScanBle();
                        } else {
                            onNotifityBle(device, time + 1, maxTime);
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        if (isDestroy) return;

                        // The protocol literals below are lowercase, so matching depends on
                        // bytesToHex producing lowercase digits.
                        String replyStr = StringToHex.bytesToHex(data);

                        // Replies are matched in this order and the first match wins. Only step
                        // one needs an exact match; the later steps match by prefix.
                        if (replyStr.equals("ff0100")) {
                            // Reply to the "ff0101" sent by onConfigWifi; answers with step two:
                            // "ff02", the password flag, the SSID and password lengths each
                            // formatted by toChange4Byte, and "02", with spaces removed before
                            // sending.
                            LogUtils.log("第一步回复：" + replyStr);
                            String hasPwdStr;
                            if (!hasPwd) {
                                hasPwdStr = "00";
                                // Zeroed so the announced password length matches the empty
                                // password section that follows.
                                pwdLen = 0;
                            } else {
                                hasPwdStr = "01";
                            }
                            // Each setText here puts the new line above the earlier text, since
                            // getMes returns the current contents.
                            tvMes.setText("(回复)第一步：" + replyStr + "\n" + getMes());

                            String sendStr = "ff" + " 02 " + hasPwdStr + "  " + StringToHex.toChange4Byte(ssidLen) + " " + StringToHex.toChange4Byte(pwdLen) + " 02";
                            GlobalConfiguration.sendParrotCmd(bleDevice, sendStr.replaceAll(" ", ""));
                            LogUtils.log("第二步发送：" + sendStr);
                            tvMes.setText("(发送)第一步：" + sendStr + "\n" + getMes());

                        } else if (replyStr.startsWith("ff0200")) {

                            tvMes.setText("(回复)第二步：" + replyStr + "\n" + getMes());

                            // Step two was accepted: the SSID is split into commands tagged "03",
                            // the first is sent, and indexCmd then points at the next unsent
                            // chunk; at least one chunk is assumed.
                            listCmd = GlobalConfiguration.strToCmds(ssid, "03");
                            indexCmd = 0;
                            String sendStr = listCmd.get(indexCmd);
                            GlobalConfiguration.sendParrotCmd(bleDevice, sendStr);

                            indexCmd++;
                            LogUtils.log("第三步发送：" + sendStr);
                            tvMes.setText("(发送)第三步：" + sendStr + "\n" + getMes());
                        } else if (replyStr.startsWith("ff03")) {
                            String writeStr = "";
                            // indexCmd equal to the list size means every SSID chunk has been
                            // sent; this only chooses the log text.
                            if (indexCmd == listCmd.size()) {
                                writeStr = "账号发送完成";
                            } else {
                                writeStr = "账号还没有发送完成";
                            }
                            LogUtils.log(" 第三步回复：" + replyStr + "  " + writeStr);
                            tvMes.setText("(回复)第三步：" + replyStr + "\n" + getMes());
                            // Each "ff03" acknowledgement releases one more chunk. Example with
                            // three chunks: step two sends #0 (index 1), acks send #1 and #2
                            // (index 3), and the next ack finds index 3 and moves on to the
                            // password or to step five.
                            if (indexCmd < listCmd.size()) {
                                String sendStr = listCmd.get(indexCmd);
                                GlobalConfiguration.sendParrotCmd(bleDevice, sendStr);
                                LogUtils.log("第三步发送：" + sendStr);
                                indexCmd++;
                                tvMes.setText("(发送)第三步：" + sendStr + "\n" + getMes());
                            } else {

                                if (hasPwd) {
                                    // The password chunks reuse listCmd and indexCmd, so the
                                    // "ff04" branch below continues this same list.
                                    listCmd = GlobalConfiguration.strToCmds(pwd, "04");
                                    indexCmd = 0;
                                    String sendStr = listCmd.get(indexCmd);
                                    GlobalConfiguration.sendParrotCmd(bleDevice, sendStr);

                                    LogUtils.log("第四步发送" + sendStr);
                                    tvMes.setText("(发送)第四步：" + sendStr + "\n" + getMes());

                                    indexCmd++;
                                } else {
                                    // With no password, step four is skipped and the closing
                                    // "ff0501" is sent directly.
                                    GlobalConfiguration.sendParrotCmd(bleDevice, "ff0501");
                                    LogUtils.log("第五步发送(没有密码)ff0501");
                                    tvMes.setText("(发送 没有密码)第五步 ：ff0501" + "\n" + getMes());

                                }
                            }
                        } else if (replyStr.startsWith("ff04")) {

                            LogUtils.log("第四步回复" + replyStr);
                            tvMes.setText("(回复)第四步：" + replyStr + "\n" + getMes());

                            // Same one-chunk-per-acknowledgement loop as for the SSID; once the
                            // list is used up, the index is reset and "ff0501" closes the
                            // exchange.
                            if (indexCmd < listCmd.size()) {
                                String sendStr = listCmd.get(indexCmd);
                                GlobalConfiguration.sendParrotCmd(bleDevice, sendStr);
                                LogUtils.log("第四步发送" + sendStr);
                                tvMes.setText("(发送)第四步：" + sendStr + "\n" + getMes());
                                indexCmd++;
                            } else {
                                indexCmd = 0;
                                GlobalConfiguration.sendParrotCmd(bleDevice, "ff0501");
                                LogUtils.log("第五步发送ff0501");
                                tvMes.setText("(发送)第五步：ff0501" + "\n" + getMes());

                            }
                        }
                        else if (replyStr.startsWith("ff06")) {
                            LogUtils.log("第五步回复:" + replyStr);
                            tvMes.setText("(回复)第五步：" + replyStr+"\n"+getMes());
                            // The text left after removing "ff06" is passed to the view as the
                            // device's configuration result.
                            replyStr = replyStr.replace("ff06", "");
                            view.onAnswerConfigWifi(replyStr);
                        }
                        else if (replyStr.startsWith("ff1000")) {
                            // Acknowledges the "ff1001" sent by onShutDown; it is only shown in
                            // the log.
                            LogUtils.log("一键关机:" + replyStr);
                            tvMes.setText("(回复)一键关机：" + replyStr+"\n"+getMes());
                        } else if (replyStr.startsWith("ff20") && replyStr.endsWith("00")) {
                            // A PID reply has the shape "ff20", hex-encoded PID text, then a
                            // closing "00"; for example "ff20313200" gives pidStr "313200" and
                            // pidHex "3132", which convertHexToString turns into text for the
                            // view.
                            String pidStr = replyStr.replace("ff20", "");

                            // Drops the last two hex digits, the closing zero byte.
                            String pidHex = pidStr.substring(0, pidStr.length() - 2);
                            String newReply = StringToHex.convertHexToString(pidHex);
                            view.onGetPidSuccessful(newReply);
                            tvMes.setText("(回复)获取的PID：" + replyStr + " 解析PID:" + newReply+"\n"+getMes());


                            LogUtils.log("获取的PID:" + bleDevice.getMac() + " 设备PID:" + newReply + "   pidHex:" + pidHex);
                        } else {
                            // Frames that start with "fa55" and end with "fa56" carry a value at
                            // hex characters 21 up to 30 (exclusive), parsed in base 16; a frame
                            // that is too short or not valid hex lands in the catch and is shown
                            // as a parse failure.
                            if (replyStr.startsWith("fa55") && replyStr.endsWith("fa56")) {
                                try {
                                    String resultDataHex16 = replyStr.substring(21, 30);
                                    int resultDataCode10 = Integer.parseInt(resultDataHex16, 16);

                                    LogUtils.log("点读数据:" + resultDataHex16 + "  code:" + resultDataCode10);
                                    tvMes.setText("点读数据：" + replyStr + "  解析16进制:" + resultDataHex16 + "  code:" + resultDataCode10+"\n"+getMes());
                                } catch (Exception e) {
                                    tvMes.setText("解析点读数据异常：" + replyStr +"\n"+getMes());
                                }
                            } else {
                                tvMes.setText("奇怪数据（没有协议）：" + replyStr +"\n"+getMes());
                            }

                            LogUtils.log(" 收到实时数据：" + replyStr);
                        }
                    }
                });
    }


    /**
     * 发送账号密码
     *
     * @param ssid
     * @param pwd
     * @param isViewPwd
     */
    @Override
    public void onConfigWifi(String ssid, String pwd, boolean isViewPwd) {
        // Stores the credentials and their byte lengths, then sends "ff0101" to open step one;
        // everything after that is driven by replies in onCharacteristicChanged.
        this.ssid = ssid;
        this.pwd = pwd;
        this.hasPwd = !isViewPwd;
        LogUtils.log("ssid:" + ssid + "  hasPwd:" + hasPwd);
        this.ssidHex = StringToHex.encode(ssid);
        this.pwdHex = StringToHex.encode(pwd);

        String ssidHex = this.ssidHex;
        String pwdHex = this.pwdHex;

        // Lengths are counted in bytes of the hex-encoded form, not in characters of the strings.
        this.ssidLen = StringToHex.hexToByteArray(ssidHex).length;
        this.pwdLen = StringToHex.hexToByteArray(pwdHex).length;

        GlobalConfiguration.sendParrotCmd(bleDevice, "ff0101");

    }

    @Override
    public void onGetPid() {
        // The log line is written before the command is sent; the device's answer is parsed by the
        // ff20 branch.
        tvMes.setText("(发送)获取PID：ff2001" + "\n" + getMes());
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff2001");

    }

    @Override
    public void onBindPid(final String pid) {
        // A PID already in the cached yw_pids is reported as bound without any network call;
        // userInfo is assumed to be non-null.
        userInfo = AccountManager.getInstance().getUserInfo();
        List<String> yw_pids = userInfo.yw_pids;

        if (yw_pids != null && yw_pids.contains(pid)) {
            view.onBindSuccessful(pid);
            return;
        }
        tvMes.setText("开始绑定PID：" + pid+"\n"+getMes());
        // An unbind request for the PID goes first, and the bind request runs from onComplete,
        // which onResponseSuccess also calls directly.
        RequestManager.getInstance().onUnBindPid(pid, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew baseObtainNew) {
                onComplete();
            }

            @Override
            public void onComplete() {
                super.onComplete();


                model.onBindPid(pid, new OnHttpCallBack<RequestResult>() {
                    @Override
                    public void onSuccessful(RequestResult baseObtain) {
                        LogUtils.log("绑定设备：" + gson.toJson(baseObtain));
                        view.onDismissLoading();
                        if (baseObtain.isSuccess()) {

                            tvMes.setText("成功绑定PID：" + pid+"\n"+getMes());
                            // The list is created on first bind, then the PID is appended and the
                            // account saved, so a later onBindPid for it returns early.
                            if (userInfo.yw_pids == null) {
                                userInfo.yw_pids = new ArrayList<>();
                            }
                            userInfo.yw_pids.add(pid);
                            AccountManager.getInstance().saveUserInfo(userInfo);
                            view.onBindSuccessful(pid);
                        } else {

                            tvMes.setText("失败绑定PID：" + pid + "  code:" + baseObtain.getStatus() + "  mes:" + baseObtain.getMsg()+"\n"+getMes());
                        }
                    }

                    @Override
                    public void onFaild(String faildMes) {
                        LogUtils.log("加载数据失败:" + faildMes);
                        // A request failure shows the network error string to the view and writes
                        // the PID to the log.
                        view.resultFaild(mRes.getString(R.string.network_failed));
                        tvMes.setText("失败绑定PID：" + pid + "  数据解析失败"+"\n"+getMes());

                    }

                    @Override
                    public void onComplete() {
                        view.onDismissLoading();
                    }
                });

            }
        });


    }

    /**
     * Returns the log's current text; every setText("new line\n" + getMes()) puts the newest entry
     * on top, so the view holds the whole session newest first.
     */
    private String getMes() {
        return tvMes.getText().toString();
    }

    @Override
    public void onShutDown() {
        // Sends the shutdown command; the device's "ff1000" reply is only logged.
        tvMes.setText("(发送)关机：ff1001" + "\n" + getMes());
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff1001");
    }


    /**
     * 设置提示框
     *
     * @param tvMes
     */
    @Override
    public void onSetNotice(TextView tvMes) {
        // Must run before any send or notification, since they all write through this view.
        this.tvMes = tvMes;
    }


    /**
     * 监听蓝牙状态
     *
     */
    @Override
    public void onListenBlueToothIsOpen() {
        try {
            // Turns the adapter on if it is off; any exception from the adapter calls is logged,
            // and the receiver is still registered below.
            boolean isEanble = BleManager.getInstance().getBluetoothAdapter().isEnabled();
            LogUtils.log("监听蓝牙开启关闭:" + isEanble);
            if (!isEanble) {
                BleManager.getInstance().getBluetoothAdapter().enable();
            }
        } catch (Exception e) {
            LogUtils.error("异常监听蓝牙开启关闭:" + e.getMessage());
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy(String); registering it twice without
        // unregistering would leave two deliveries per state change.
        context.registerReceiver(broadcastReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        // Only drops the view reference; it does not set isDestroy, stop BLE or unregister the
        // receiver, which onDestroy(String) does.
        view = null;
        System.gc();
    }

    /**
     * Forwards only the final on and off states to the view; transitional states such as turning
     * on are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                // Default 0 matches neither STATE_ON nor STATE_OFF, so an intent without the extra
                // reports nothing.
                int blueToothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

                switch (blueToothStatus) {
                    case BluetoothAdapter.STATE_ON://得到开启状态
                        view.onBluetoothIsOpen(true);
                        break;
                    case BluetoothAdapter.STATE_OFF://得到关闭状态
                        view.onBluetoothIsOpen(false);
                        break;
                }
            }
        }
    };

}
