/*
 * Drives Bluetooth LE Wi-Fi provisioning of one device through a shared singleton. onScanBle scans
 * and connects to the first device found, and onNotifityBle subscribes to the notify
 * characteristic and then requests a PID. onConfigWifi starts a command exchange in which each hex
 * reply arriving in onCharacteristicChanged triggers the next command, with progress kept in
 * listCmd and indexCmd. Scan, connect and notify failures loop back to scanning until onDestroy
 * sets isDestroy. Call initial and setIBlueDevice before scanning, and call onConfigWifi only
 * after notification succeeded, since every send uses bleDevice.
 */
package com.zalsalia.qianzhou.utils;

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
import com.zalsalia.qianzhou.inter.IBlueDevice;

import java.util.List;

/**
 * 蓝牙设备配网帮助类
 */
public class BlueDeviceUtils {
    /**
     * Shared instance, created lazily by getInstantiate and kept for the life of the process.
     */
    private static BlueDeviceUtils utils;
    IBlueDevice iBlueDevice;
    private BleDevice bleDevice;
    Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton; it
     * is used only to delay the notify setup after connecting.
     */
    public Handler mHandler = new Handler();
    /**
     * Set by onDestroy and checked by the scan, connect and notify callbacks to stop their retry
     * loops; no shown code sets it back to false, so later onScanBle calls on the same singleton
     * return at once.
     */
    public boolean isDestroy = false;
    private String ssid, pwd;//设置的wifi信息
    /**
     * Byte count of the password, filled in by onConfigWifi; the step 1 reply forces it to 0 when
     * there is no password.
     */
    private int pwdLen;
    private String pwdHex;
    private boolean hasPwd;
    private String ssidHex;
    private int ssidLen;
    /**
     * Chunked commands for the current stage, the SSID with tag "03" or the password with tag
     * "04"; indexCmd is the index of the next chunk to send, so indexCmd == listCmd.size() means
     * the stage is fully sent.
     */
    private List<String> listCmd;
    private int indexCmd;//wifi账号发送进度

    public static BlueDeviceUtils getInstantiate() {
        if (utils == null) {
            utils = new BlueDeviceUtils();
        }
        return utils;
    }

    /**
     * The context is needed by onListenBlueToothIsOpen and onDestroy to register and unregister
     * the Bluetooth state receiver.
     */
    public void initial(Context context) {
        this.context = context;
    }

    public void setIBlueDevice(IBlueDevice iBlueDevice) {
        this.iBlueDevice = iBlueDevice;
    }

    /**
     * Tells the listener that scanning started and that no PID is known yet, then scans; an empty
     * result rescans at once, otherwise the first device is connected.
     */
    public void onScanBle() {
        LogUtils.log("BlueDeviceUtils -----------onScanBle():isDestroy=" + isDestroy);
        if (isDestroy) return;
        iBlueDevice.onStartScanble();
        iBlueDevice.onGetPidFail();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                LogUtils.log("BlueDeviceUtils -----------onScanning()");
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (isDestroy) return;
                LogUtils.log("BlueDeviceUtils -----------onScanFinished:scanResultList.size()=" + scanResultList.size());
                // An empty scan starts another scan before showing the dialog, so this repeats
                // until a device is found or isDestroy is set.
                if (scanResultList.size() == 0) {
                    onScanBle();
                    //循环扫描要关闭对话框再扫，有延迟，这里会多创建几个对话框
                    //当扫不到时，重新扫描并创建对话框，然后再关闭对话框
                    try {
                        iBlueDevice.showDialog();
                    } catch (Exception e) {
                        LogUtils.log("BlueDeviceUtils -----------onScanBle():" + e.getMessage());
                    }
                    return;
                }
                //当扫描到设备，先关闭创建对话框
                try {
                    iBlueDevice.closeDialog();
                } catch (Exception e) {
                    LogUtils.log("BlueDeviceUtils -----------onScanBle():" + e.getMessage());
                }
                iBlueDevice.onFindBle(scanResultList.size());
                // Only the first scanned device is used; the others are just counted through
                // onFindBle.
                BleDevice device = scanResultList.get(0);
                // With time 0 and maxTime 5, disconnects cause reconnects with time 1 to 5, so
                // there are up to six connect attempts before a disconnect at time 5 falls back to
                // scanning.
                onConnectBle(device, 0, 5);
            }
        });
    }

    /**
     * Connects to the device; time counts reconnects made after disconnects, while an outright
     * connect failure goes straight back to scanning without using that count.
     */
    public void onConnectBle(BleDevice device, int time, int maxTime) {

        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                iBlueDevice.onConnectFail(bleDevice);
                LogUtils.log("BlueDeviceUtils -----------onConnectFail：链接失败回调，重新扫描 onScanBle()");
                onScanBle();
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.log("BlueDeviceUtils -----------onConnectSuccess：isDestroy：" + isDestroy);
                if (isDestroy) return;
                // Notification setup runs 600 ms later on mHandler with the connected device,
                // starting its own retry count at 0 of 5.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onNotifityBle(bleDevice, 0, 5);
                    }
                }, 600);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.log("BlueDeviceUtils -----------onDisConnected：isDestroy：" + isDestroy);
                if (isDestroy) return;
                // Retry budget spent, so the listener is told of the failure and the whole cycle
                // restarts from scanning.
                if (time >= maxTime) {
                    iBlueDevice.onConnectFail(device);
                    LogUtils.log("BlueDeviceUtils -----------onDisConnected：链接失败回调，重新扫描 onScanBle()");
                    onScanBle();
                } else {
                    onConnectBle(device, time + 1, maxTime);
                }
            }
        });

    }

    /**
     * Subscribes to SERVICE_UUID/NOTIFY_UUID; success stores the device and requests the PID, and
     * failure retries with the same time/maxTime scheme as onConnectBle.
     */
    public void onNotifityBle(final BleDevice device, int time, int maxTime) {
        LogUtils.log("BlueDeviceUtils -----------onNotifityBle() isDestroy：" + isDestroy);
        if (isDestroy) return;
        BleManager.getInstance().notify(
                device,
                GlobalConfiguration.SERVICE_UUID,
                GlobalConfiguration.NOTIFY_UUID,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        if (isDestroy) return;
                        // bleDevice is assigned only here, and onGetPid, onConfigWifi and every
                        // reply branch send through it.
                        bleDevice = device;
                        //连接成功，获取PID
                        iBlueDevice.onConnectSuccess(device);
                        onGetPid();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.log("BlueDeviceUtils -----------onNotifityBle() onNotifyFailure isDestroy：" + isDestroy);
                        if (isDestroy) return;
                        if (time >= maxTime) {
                            iBlueDevice.onConnectFail(device);
                            LogUtils.log("BlueDeviceUtils -----------onNotifityBle() onNotifyFailure：链接失败回调，重新扫描 onScanBle()");
                            onScanBle();
                        } else {
                            onNotifityBle(device, time + 1, maxTime);
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        LogUtils.log("BlueDeviceUtils -----------onNotifityBle() onCharacteristicChanged isDestroy：" + isDestroy);
                        // Answers are read while the main page is hidden (isDestroy set): the Wi-Fi
                        // page, shown over it, waits for the ff06 answer passed on from here.
                        String result = StringToHex.bytesToHex(data);
                        // Branch order matters: the prefix checks below are tried in turn, so a
                        // reply matching several patterns takes the first branch.
                        if (result.equals("ff0100")) {
                            Log.i("blue", "第一步回复：" + result);
                            //第二步
                            //发送加密方式和账号字节长度；
                            String pwdType = "00";
                            // The password type is "00" with a length of 0 when there is no
                            // password, and "01" with the length from onConfigWifi otherwise.
                            if (!hasPwd) {
                                pwdLen = 0;
                                pwdType = "00";
                            } else {
                                pwdType = "01";
                            }
                            String cmd = "ff 02 " + pwdType + "  " + StringToHex.toChange4Byte(ssidLen) + " "
                                    + StringToHex.toChange4Byte(pwdLen) + " 02";
                            // All spaces, including the double space after the type, are removed
                            // before sending, so the command is one continuous hex string.
                            GlobalConfiguration.sendParrotCmd(bleDevice, cmd.replaceAll(" ", ""));
                            Log.i("blue", "第二步发送：" + cmd);
                        } else if (result.startsWith("ff0200")) {
                            //第三步
                            //发送SSID：往下流，流完再开始下一个阶段
                            listCmd = GlobalConfiguration.strToCmds(ssid, "03");
                            // Resetting the index first makes each ff03 reply send the next chunk;
                            // for example, with three chunks, chunk 0 goes here, two ff03 replies
                            // send chunks 1 and 2, and the third finds indexCmd == 3 and moves on.
                            indexCmd = 0;
                            // strToCmds must return at least one command, since the first chunk is
                            // read without a size check.
                            String s = listCmd.get(indexCmd);
                            GlobalConfiguration.sendParrotCmd(bleDevice, s);
                            indexCmd++;
                            Log.i("blue", "第三步发送：" + s);
                        } else if (result.startsWith("ff03")) {//需要判断流水码
                            Log.i("blue", " 第三步回复：" + result + "  " + ((indexCmd == listCmd.size()) ? "账号发送完成" : "账号还没有发送完成"));
                            // More SSID chunks remain, so send one and wait for its ff03 reply
                            // before doing anything else.
                            if (indexCmd < listCmd.size()) {
                                String s1 = listCmd.get(indexCmd);
                                GlobalConfiguration.sendParrotCmd(bleDevice, s1);
                                Log.i("blue", "第三步发送：" + s1);
                                indexCmd++;
                                return;
                            }
                            //表示前面几个账号号发送完成，最后一个
                            if (hasPwd) {
                                //连接wifi必须要发密码
                                //第四步
                                //直接发密码（如果有密码）
                                listCmd = GlobalConfiguration.strToCmds(pwd, "04");
                                indexCmd = 0;
                                String s1 = listCmd.get(indexCmd);
                                GlobalConfiguration.sendParrotCmd(bleDevice, s1);
                                Log.i("blue", "第四步发送");
                                indexCmd++;
                            } else {
                                //如果没有密码，直接发第五步（表示已经发了账号）
                                GlobalConfiguration.sendParrotCmd(bleDevice, "ff0501");
                                Log.i("blue", "第五步发送(没有密码)ff0501");
                            }

                        } else if (result.startsWith("ff04")) { //需要判断流水码
                            Log.i("blue", "第四步回复" + result);
                            // Same chunk walk as the SSID stage; after the last password chunk is
                            // acknowledged, ff0501 ends the exchange.
                            if (indexCmd < listCmd.size()) {
                                String s1 = listCmd.get(indexCmd);
                                GlobalConfiguration.sendParrotCmd(bleDevice, s1);
                                Log.i("blue", "第四步发送");
                                indexCmd++;
                            } else {
                                //第五步 最后一条指令
                                indexCmd = 0;
                                GlobalConfiguration.sendParrotCmd(bleDevice, "ff0501");
                                Log.i("blue", "第五步发送ff0501");
                            }

                        } else if (result.startsWith("ff06")) {
                            //第五步接收结果
                            Log.i("blue", "第五步回复:" + result);
                            // String.replace drops every "ff06" occurrence, not just the prefix,
                            // and the remainder is passed to the listener as the provisioning
                            // result.
                            String result1 = result.replace("ff06", "");
                            iBlueDevice.onAnswerConfigWifi(result1);

                        } else if (result.startsWith("ff1000")) {
                            // The power-off reply is only logged.
                            Log.i("blue", "一键关机:" + result);
                        } else if (result.startsWith("ff20") && result.endsWith("00")) {
                            String result1 = result.replace("ff20", "");
                            // A reply is "ff20" + PID hex + "00"; for example, "ff20414200"
                            // becomes "414200" after replace, and dropping the last two characters
                            // leaves pidHex "4142".
                            String pidHex = result1.substring(0, result1.length() - 2);
                            String pid = StringToHex.convertHexToString(pidHex);
                            iBlueDevice.onGetPidSuccessful(pid);
                            Log.i("blue", "获取的PID:" + bleDevice.getMac() + " 设备PID:" + pid + "   pidHex:" + pidHex);
                        } else {
                            if (result.startsWith("fa55") && result.endsWith("fa56")) {
                                try {
                                    // Hex characters 21 through 29 (nine characters) are read as a
                                    // base-16 code that is only logged; a frame too short for
                                    // this, or a value too large for an int, throws and is caught
                                    // below.
                                    String strSubString = result.substring(21, 30);
                                    int j = Integer.parseInt(strSubString, 16);
                                    Log.i("blue", "点读数据：" + result + "  解析16进制:" + strSubString + "  code:" + j + "\n");
                                } catch (Exception e) {
                                    Log.i("blue", "解析点读数据异常：" + result + "\n");
                                }
                            } else {
                                // Replies that match none of the branches above are only logged.
                                Log.i("blue", "奇怪数据（没有协议）：" + result + "\n");
                            }

                            Log.i("blue", " 收到实时数据：" + result);
                        }
                    }
                });
    }

    /**
     * 蓝牙链接成功后，发送wifi账号开始配网
     *
     * @param ssid
     * @param pwd
     * @param noPwd 是否没有密码
     */
    public void onConfigWifi(String ssid, String pwd, boolean noPwd) {
        // Stores the Wi-Fi details and sends step 1; every later step is driven by the replies
        // handled in onCharacteristicChanged.
        this.ssid = ssid;
        this.pwd = pwd;
        this.hasPwd = !noPwd;
        Log.i("blue", "ssid:" + ssid + "  pwd:***  hasPwd:" + hasPwd);
        //wifi信息转为十六进制
        ssidHex = StringToHex.encode(ssid);
        // The password is encoded even when noPwd is set; its length is then overridden to 0 by
        // the step 1 reply branch.
        pwdHex = StringToHex.encode(pwd);

        //wifi账号字节长度
        ssidLen = StringToHex.hexToByteArray(ssidHex).length;
        pwdLen = StringToHex.hexToByteArray(pwdHex).length;
        //发送第一步：配网
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff0101");

    }

    /**
     * 获取pid
     */
    public void onGetPid() {
        // The reply is handled by the ff20 branch, which passes the decoded PID to the listener.
        Log.i("blue", "(发送)获取PID：ff2001\n");
        GlobalConfiguration.sendParrotCmd(bleDevice, "ff2001");
    }

    /**
     * 释放资源
     */

    public void onDestroy() {
        // Set first, so callbacks that arrive during the teardown below return early.
        isDestroy = true;
        try {
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
        } catch (Exception e) {
            Log.i("blue", "退出界面异常");
        }
        // The field is never null, so this always unregisters; onListenBlueToothIsOpen must have
        // registered it first, because Android's unregisterReceiver throws for a receiver that is
        // not registered.
        if (broadcastReceiver != null)
            context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 监听蓝牙开关蓝牙
     */
    public void onListenBlueToothIsOpen() {
        //监听蓝牙的开关，同步app的蓝牙状态
        try {
            // Tries to switch Bluetooth on if it is off; any exception, such as a missing adapter,
            // is logged, and the receiver is still registered below.
            BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
            boolean enabled = adapter.isEnabled();
            Log.i("blue", "监听蓝牙开启关闭:" + enabled);
            if (!enabled) {
                adapter.enable();
            }

        } catch (Exception e) {
            Log.i("blue", "异常监听蓝牙开启关闭:" + e.getMessage());
        }
        IntentFilter filter = new IntentFilter();
        // This literal is the value of BluetoothAdapter.ACTION_STATE_CHANGED, which the receiver
        // checks against.
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Always true, because the field initializer runs when the instance is constructed, before
        // any method can be called.
        if (broadcastReceiver != null) {
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Only the final on and off states reach the listener; transitional states and the EXTRA_STATE
     * default of 0 are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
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
}
