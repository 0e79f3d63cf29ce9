/*
 * Drives a Bluetooth LE Wi-Fi setup flow through one shared instance. onScanBle scans and connects
 * to the first device found, then opens a notify channel and asks the device for its PID. Scanning
 * starts again on an empty result or once retries run out, and this repeats until onDestroy sets
 * isDestroy. After notifications are open, onConfigWifi starts a reply-driven exchange in which
 * each incoming notification picks the next command, using ssid, pwd, their byte lengths and the
 * listCmd/indexCmd cursor as shared state. initial must run before onListenBlueToothIsOpen or
 * onDestroy, and setIBlueDevice before scanning, because the callbacks call the listener directly.
 */
package com.zalsalia.qianzhou.photo.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.android.exoplayer2.util.Log;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.StringToHex;

import java.util.List;

/**
 * @describe 蓝牙设备连接：扫描到设备-->连接-->失败重连5次
 * ---------------------
 * 连接成功-->等待发送配网信息
 */
public class BlueDeviceUtils {
    private static BlueDeviceUtils utils;
    IBlueDevice iBlueDevice;
    Context context;
    public Handler mHandler = new Handler();
    /**
     * Each BLE callback checks this first, so once onDestroy sets it, late callbacks do nothing;
     * nothing in this class sets it back to false on the shared instance.
     */
    public boolean isDestroy = false;//是否销毁
    private String ssid;
    private String pwd;
    private String ssidHex;
    private String pwdHex;
    /**
     * Byte counts of the UTF data as hex-decoded in onConfigWifi; they are sent in the step-two
     * header, and pwdLen is forced to 0 there when there is no password.
     */
    private int ssidLen;
    private int pwdLen;
    private boolean hasPwd;
    /**
     * Outgoing chunks for the field currently being sent (SSID with tag "03", then password with
     * tag "04"); indexCmd is the position of the next chunk to send.
     */
    private List<String> listCmd;
    private int indexCmd;

    /**
     * Lazily creates the single instance, so every caller shares the same listener, context and
     * provisioning state.
     */
    public static BlueDeviceUtils getInstantiate() {
        if (utils == null) {
            utils = new BlueDeviceUtils();
        }
        return utils;
    }

    public void initial(Context context) {
        this.context = context;
    }

    public void setIBlueDevice(IBlueDevice iBlueDevice) {
        this.iBlueDevice = iBlueDevice;
    }


    //扫描:递归开始无尽查找
    public void onScanBle() {
        LogUtils.log("BlueDeviceUtils -----------onScanBle():isDestroy=" + isDestroy);
        if (isDestroy) return;
        // Both listener callbacks fire on every scan round, including each repeat after an empty
        // result or a failed connection.
        iBlueDevice.onStartScanble();//扫描回调开始
        iBlueDevice.onGetPidFail();//获取PID失败回调

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                LogUtils.log("BlueDeviceUtils onScanning()");
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (isDestroy) return;
                LogUtils.log("BlueDeviceUtils -----------onScanFinished:scanResultList.size()=" + scanResultList.size());
                if (scanResultList.size() == 0) {
                    // The new scan is started before the dialog is shown, so the dialog appears
                    // while that next scan round is already running.
                    onScanBle();//递归扫描
                    //弹出对话框
                    try {
                        iBlueDevice.showDialog();
                    } catch (Exception e) {
                        LogUtils.log("BlueDeviceUtils -----------onScanBle():" + e.getMessage());
                    }
                    return;
                }
                try {
                    //关闭弹出框
                    iBlueDevice.closeDialog();
                } catch (Exception e) {
                    LogUtils.log("BlueDeviceUtils -----------onScanBle():" + e.getMessage());
                }
                iBlueDevice.onFindBle(scanResultList.size());//扫描到设备回调
                // Only the first result is used; any other devices found in the same scan are
                // ignored.
                BleDevice ble = scanResultList.get(0);
                // A retry budget of 5 means up to six connect attempts in total, with time going
                // from 0 through 5.
                onConnectBle(ble, 0, 5);//扫描到设备，进行连接
            }
        });

    }

    //连接:直到结束

    /**
     * @param ble         连接设备
     * @param time        第几次连接失败
     * @param maxConttime 最大连接次数
     */
    public void onConnectBle(BleDevice ble, int time, int maxConttime) {
        BleManager.getInstance().connect(ble, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // A connect failure does not use the retry counter; it goes straight back to
                // scanning.
                iBlueDevice.onConnectFail(bleDevice);
                LogUtils.log("BlueDeviceUtils -----------onConnectFail：链接失败回调，重新扫描 onScanBle()");
                onScanBle();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (isDestroy) return;
                // Waits 600 ms before opening the notify channel; onDestroy removes this pending
                // task through mHandler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onNotifityBle(bleDevice, 0, 5);//建立通道推送，建立通信
                    }
                }, 600);

            }

            @Override
            public void onDisConnected(boolean isActiveDisconnect, BleDevice device, BluetoothGatt gatt, int status) {
                if (isDestroy) return;
                //链接不成功：断开进行重新连接
                if (time >= maxConttime) {
                    iBlueDevice.onConnectFail(ble);
                    LogUtils.log("BlueDeviceUtils -----------onDisConnected：链接失败回调，重新扫描 onScanBle()");
                    onScanBle();
                } else {
                    onConnectBle(ble, time + 1, maxConttime);//递归连接
                }
            }
        });
    }

    //开启通道推送
    private BleDevice bleDevice;//当前通信的设备

    public void onNotifityBle(BleDevice ble, int time, int maxConttime) {
        if (isDestroy) return;
        BleManager.getInstance().notify(ble, GlobalConfiguration.SERVICE_UUID, GlobalConfiguration.NOTIFY_UUID, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                if (isDestroy) return;
                // Must be stored before onGetPid runs, because onGetPid sends to this field.
                bleDevice = ble;//配置bleDevice

                iBlueDevice.onConnectSuccess(ble);
                //获取Pid
                onGetPid();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                if (isDestroy) return;
                // Same budget as connecting: six notify attempts before falling back to a full
                // rescan.
                if (time >= maxConttime) {
                    iBlueDevice.onConnectFail(ble);
                    LogUtils.log("BlueDeviceUtils -----------onNotifyFailure：链接失败回调，重新扫描 onScanBle()");
                    onScanBle();
                } else {
                    onNotifityBle(ble, time + 1, maxConttime);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (isDestroy) return;
                String dataHex = StringToHex.bytesToHex(data);

                // Exact match is tested first; the remaining branches match on prefixes, so their
                // order decides which handler a reply reaches.
                if (dataHex.equals("ff0100")) {//第一步
                    Log.i("blue", "第一步回复：" + dataHex);
                    String strHasPwd = "00";
                    if (!hasPwd) {
                        pwdLen = 0;
                    } else {
                        strHasPwd = "01";
                    }
                    // The spaces only make the log readable; all of them are stripped before
                    // sending.
                    String s = "ff 02 " + strHasPwd + "  " +
                            StringToHex.toChange4Byte(ssidLen) +
                            " " +
                            StringToHex.toChange4Byte(pwdLen) +
                            " 02";
                    GlobalConfiguration.sendParrotCmd(bleDevice, s.replaceAll(" ", ""));
                    Log.i("blue", "第二步发送：" + s);
                } else if (dataHex.startsWith("ff0200")) {//第二步收到这个，发送第三步
                    // Starts sending the SSID: the first chunk goes out now, and each later "ff03"
                    // reply sends the next one.
                    listCmd = GlobalConfiguration.strToCmds(ssid, "03");
                    indexCmd = 0;
                    String s1 = listCmd.get(indexCmd);
                    GlobalConfiguration.sendParrotCmd(bleDevice, s1);
                    indexCmd++;
                    Log.i("blue", "第三步发送：" + s1);
                } else if (dataHex.startsWith("ff03")) {//第三步收到，如果是完成，发送第四步
                    Log.i("blue", " 第三步回复：" + dataHex + "  " + (indexCmd == listCmd.size() ? "账号发送完成" : "账号还没有发送完成"));
                    // When indexCmd equals the list size, every SSID chunk has been acknowledged
                    // and the flow moves on to the password or straight to the start command.
                    if (indexCmd < listCmd.size()) {
                        String s1 = listCmd.get(indexCmd);
                        GlobalConfiguration.sendParrotCmd(bleDevice, s1);
                        Log.i("blue", "第三步发送：" + s1);
                        indexCmd++;
                    } else {
                        if (hasPwd) {
                            // Reuses listCmd and indexCmd for the password, so the "ff04" branch
                            // below walks this new list.
                            listCmd = GlobalConfiguration.strToCmds(pwd, "04");
                            indexCmd = 0;
                            String s1 = listCmd.get(indexCmd);
                            GlobalConfiguration.sendParrotCmd(bleDevice, s1);
                            Log.i("blue", "第四步发送" + s1);
                            indexCmd++;
                        } else {//no pwd is over
                            GlobalConfiguration.sendParrotCmd(bleDevice, "ff0501");//启动wifi
                            Log.i("blue", "第五步发送(没有密码)ff0501");
                        }


                    }
                } else if (dataHex.startsWith("ff04")) {//第四步收到，如果完成，发送第五步

                    Log.i("blue", "第四步回复" + dataHex);
                    if (indexCmd < listCmd.size()) {
                        String s1 = listCmd.get(indexCmd);
                        GlobalConfiguration.sendParrotCmd(bleDevice, s1);
                        Log.i("blue", "第四步发送" + s1);
                        indexCmd++;
                    } else {//发送完成；开始启动wifi
                        indexCmd = 0;
                        GlobalConfiguration.sendParrotCmd(bleDevice, "ff0501");
                        Log.i("blue", "第五步发送ff0501");
                    }
                } else if (dataHex.startsWith("ff06")) {//第五步收到，回调配网结果
                    Log.i("blue", "第五步回复:" + dataHex);
                    // replace drops every occurrence of "ff06", not only the prefix; the remaining
                    // hex goes to the listener unparsed.
                    String replace = dataHex.replace("ff06", "");
                    iBlueDevice.onAnswerConfigWifi(replace);

                } else if (dataHex.startsWith("ff1000")) {
                    Log.i("blue", "一键关机:" + dataHex);
                } else if (dataHex.startsWith("ff20") && dataHex.endsWith("00")) {
                    //获取PID
                    String res = dataHex.replace("ff20", "");
                    // Drops the trailing "00" that the branch test required; for example
                    // "ff20414200" gives res "414200" and substring "4142".
                    String substring = res.substring(0, res.length() - 2);
                    String pid = StringToHex.convertHexToString(substring);
                    iBlueDevice.onGetPidSuccessful(pid);//获取成功

                    Log.i("blue", "获取的PID:" + bleDevice.getMac() + " 设备PID:" + pid + "   pidHex:" + substring);
                } else {
                    if (dataHex.startsWith("fa55") && dataHex.endsWith("fa56")) {
                        try {
                            // Takes hex characters 21 to 29 and parses them as base 16; a string
                            // shorter than 30 characters, or a value above the int range, throws
                            // and lands in the catch below.
                            String substring = dataHex.substring(21, 30);
                            Log.i("blue", "点读数据：" + dataHex + "  解析16进制:" + substring + "  code:" + Integer.parseInt(substring, 16) + "\n");
                        } catch (Exception e) {
                            Log.i("blue", "解析点读数据异常：" + dataHex + "\n");
                        }
                    } else {
                        Log.i("blue", "奇怪数据（没有协议）：" + dataHex + "\n");
                    }
                    Log.i("blue", " 收到实时数据：" + dataHex);
                }
            }
        });
    }

    /*
     * 配置wifi
     * */
    public void onConfigWifi(String ssid, String pwd, boolean hasPwd) {
        this.ssid = ssid;
        this.pwd = pwd;
        // The parameter is inverted: passing true means the network has no password, which stores
        // hasPwd as false.
        this.hasPwd = !hasPwd;//参数为true表示没有密码
        Log.i("blue", "ssid:" + ssid + "  hasPwd:" + this.hasPwd);
        // The SSID and password are converted to hex and back to bytes only to measure their byte
        // lengths for the step-two header.
        this.ssidHex = StringToHex.encode(ssid);
        this.pwdHex = StringToHex.encode(pwd);
        ssidLen = StringToHex.hexToByteArray(ssidHex).length;//名称长度
        pwdLen = StringToHex.hexToByteArray(pwdHex).length;
        //第一步：发送ff0101
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff0101");
    }

    /**
     * 获取PID
     */
    public void onGetPid() {
        // The reply comes back as an "ff20…00" notification, which onCharacteristicChanged turns
        // into onGetPidSuccessful.
        Log.i("blue", "(发送)获取PID：ff2001\n");
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff2001");
    }


    //退出释放内存,结束无尽查找
    public void onDestroy() {

        isDestroy = true;
        try {
            // Stopping the scan and disconnecting ends the scan and reconnect loops, and isDestroy
            // blocks any callback still on its way.
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
        } catch (Exception e) {
            Log.i("blue", "退出界面异常");
        }
        // A null token removes every pending task, including a delayed onNotifityBle from
        // onConnectSuccess.
        mHandler.removeCallbacksAndMessages(null);

        // Needs the receiver registered by onListenBlueToothIsOpen first; Android throws
        // IllegalArgumentException when asked to unregister a receiver that is not registered.
        context.unregisterReceiver(broadcastReceiver);
    }


    //检测蓝牙开关
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to 0, which matches no case, so no callback fires.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    // Only the settled ON and OFF states reach the listener; the transitional
                    // states are ignored.
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        iBlueDevice.onBluetoothIsOpen(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        iBlueDevice.onBluetoothIsOpen(false);
                        break;
                }

            }
        }
    };

    //监听蓝牙是否打开\关闭
    public void onListenBlueToothIsOpen() {
        //初始判断
        try {
            // Asks the adapter to switch on if it is off; any exception is only logged, and the
            // receiver is still registered afterwards.
            boolean state = BleManager.getInstance().getBluetoothAdapter().isEnabled();
            Log.i("blue", "监听蓝牙开启关闭:" + state);
            if (state == false)
                BleManager.getInstance().getBluetoothAdapter().enable();

        } catch (Exception e) {
            Log.i("blue", "异常监听蓝牙开启关闭:" + e.getMessage());
        }
        //注册广播，后续监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registers on the context passed to initial; it stays registered until onDestroy
        // unregisters it.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

}
