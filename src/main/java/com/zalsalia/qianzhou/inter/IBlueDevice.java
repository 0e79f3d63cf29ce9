/*
 * Callbacks a Bluetooth LE flow reports to its screen: adapter state, dialog control, PID and
 * fastble connection outcomes, scan start and Wi-Fi setup answers.
 */
package com.zalsalia.qianzhou.inter;

import com.clj.fastble.data.BleDevice;

public interface IBlueDevice {
    void onBluetoothIsOpen(boolean bluetoothIsOpen);

    void showDialog();

    void closeDialog();

    void onGetPidSuccessful(String result);

    void onGetPidFail();

    void onConnectSuccess(BleDevice bleDevice);

    void onConnectFail(BleDevice bleDevice);

    void onStartScanble();
    void onAnswerConfigWifi(String wifiResult);
    void onFindBle(int waitTime);
}
