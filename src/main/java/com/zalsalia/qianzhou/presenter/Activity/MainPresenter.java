/*
 * Drives the main screen's Bluetooth LE lifecycle and data upload: it scans for devices while the
 * user is logged in, connects with bounded retries, subscribes to notifications, and turns each
 * incoming hex frame into a command id for the view. Under the KKC_NEW protocol, frames are also
 * analyzed by BleValueCmdUtil, and equipment data read from the shared-preferences key
 * equipment_data is uploaded through MainModel. When an upload fails, the records are handed back
 * to BleValueCmdUtil. The chain is fixed: a scan, then onConnectItemBel, then onNotifyData 600 ms
 * after connecting, then the link command, and onUpdateDate 3 s after notifications start. Retries
 * and the frame de-duplication reset are posted on one Handler, and the isDestroy flag set in
 * onDestroy stops new scans, connects and notify attempts.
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
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.reflect.TypeToken;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.MainContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.bean.VideoMessage;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.model.MainModel;
import com.zalsalia.qianzhou.utils.BleValueCmdUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.StringToHex;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends BaseMvpPresenter<MainContract.View> implements MainContract.Presenter {
    private MainModel model;
    /**
     * Set by onDestroy and checked at the start of scanning, connecting and notify subscription,
     * and again when a scan finishes, so pending retry chains stop once the screen is gone.
     */
    public boolean isDestroy = false;
    /**
     * Tags passed to onSendCmd to label the link command and the data-update command.
     */
    private static final String PLAY_BLE_CONNECT = "PLAY_BLE_CONNECT";
    private static final String UPDATE_DATA = "UPDATE_DATA";
    int times;
    /**
     * Set by onSetTextView; until then onSetConnectStatusMes has no visible effect, because the
     * failed access on a null view is caught and swallowed.
     */
    private TextView tvConnextStatus;

    public MainPresenter() {
        model = new MainModel();
    }

    @Override
    public void getVideoMessage(final String cardId) {
        // The response payload is re-serialized to JSON and parsed as VideoMessage. Only a msg of
        // exactly "success" reaches the view; any other msg produces no view callback at all.
        model.doGetVideoMessage(cardId, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.msg.equals("success")) {
                    String json = gson.toJson(bon.data);
                    final VideoMessage videoMessage = gson.fromJson(json, VideoMessage.class);
                    view.getVideoMessageSuccess(videoMessage, cardId);
                }
            }

            // Failures and errors both end in getVideoMessageFailure; errors first run the base
            // listener's handler.
            @Override
            public void onResponseFailure(String msg) {
                view.getVideoMessageFailure(msg);
            }

            @Override
            public void onResponseError(String msg) {
                super.onResponseError(msg);
                view.getVideoMessageFailure(msg);
            }
        });
    }

    @Override
    public void onPlayBelLinkSuccessful(BleDevice bleDevice) {
        // Only the KKC_NEW protocol sends the link command; under other protocols this does
        // nothing.
        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
            onSendCmd(bleDevice, GlobalConfiguration.playBleLink.VALUE_1, GlobalConfiguration.playBleLink.VALUE_2, GlobalConfiguration.TYPE_C, PLAY_BLE_CONNECT);
        }
    }

    @Override
    public void onNotifyData(final BleDevice bleDevice, final int retryCount) {
        // Ends the retry chain posted by onNotifyFailure once the presenter is destroyed.
        if (isDestroy) {
            return;
        }
        BleManager.getInstance().notify(
                bleDevice,
                GlobalConfiguration.SERVICE_UUID,
                GlobalConfiguration.NOTIFY_UUID,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        LogUtils.log("onNotifySuccess:");
                        // The device is marked connected only once notifications work, not when
                        // the GATT link comes up, so frames can be received by the time the view
                        // shows it as connected.
                        view.changConnectionStatus(bleDevice, true);
                        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
                            onPlayBelLinkSuccessful(bleDevice);
                            // onUpdateDate runs 3 s after the link command, so its update command
                            // reaches every connected device after the link command.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onUpdateDate(true);
                                }
                            }, 3000);
                        }
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        LogUtils.log("onNotifyFailure:");

                        // Retries only while the GATT link is still up; a dropped link is left to
                        // onDisConnected in onConnectItemBel.
                        if (BleManager.getInstance().isConnected(bleDevice)) {
                            // Retries every 300 ms with an increasing count. Starting from 0, this
                            // gives attempts 0 through 11, and a failure on attempt 11 disconnects
                            // the device.
                            if (retryCount > 10) {
                                BleManager.getInstance().disconnect(bleDevice);
                            } else {

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onNotifyData(bleDevice, retryCount + 1);
                                    }
                                }, 300);
                            }

                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // The frame is handled as a hex string, and the fa55 and fa56 checks below
                        // compare its text, so bytesToHex output must be lowercase for them to
                        // match.
                        String s = StringToHex.bytesToHex(data);
                        LogUtils.log("设备发来的数据:" + s);
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        String cmdIdStr = "";
                        // Drop a frame identical to the one received within the last second
                        if (s.startsWith("fa55") && s.endsWith("fa56")) {
                            // Only full frames that start with fa55 and end with fa56 are
                            // de-duplicated; other data is never dropped here.
                            if (!TextUtils.isEmpty(lastHex) && lastHex.equals(s)) {
                                return;
                            }
                            lastHex = s;
                            handler.postDelayed(runnable, 1000);
                        }
                        {
                            // Every frame that is not a duplicate goes to onBeforGameUpdata first,
                            // which acts only under KKC_NEW, before the command id is extracted.
                            onBeforGameUpdata(bleDevice, s);
                            if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
                                if (s.startsWith("fa55") || s.startsWith("fa56")) {
                                    // Under KKC_NEW, the id comes from GlobalConfiguration.getFaId
                                    // with both marker strings removed. Frames starting with
                                    // neither fa55 nor fa56 give no view callback.
                                    cmdIdStr = GlobalConfiguration.getFaId(s);
                                    cmdIdStr = cmdIdStr
                                            .replace("ffffdddd", "")
                                            .replace("ffffeeee", "");
                                } else {
                                    return;
                                }

                            } else {
                                // Other protocols take hex characters 6 to 13, eight digits, as
                                // the id; for example, "0000001a" parses to 26.
                                cmdIdStr = s.substring(6, 14);
                            }
                            int cmdID = 0;
                            try {
                                // Eight hex digits above 7fffffff, such as ffffffff, overflow int
                                // and throw. They end in the toast like any non-hex id, and the
                                // view is not called.
                                cmdID = Integer.parseInt(cmdIdStr, 16);
                            } catch (Exception e) {
                                ToastUtil.error("码值解析错误");
                                return;
                            }
                            view.onReceivedData(cmdID);

                        }
                    }
                });
    }


    @Override
    public void onSendCmd(BleDevice bleDevice, int fb, int fc, int cc, final String mes) {
        // The write result is only logged: a failed write is neither retried nor reported to the
        // view, and exceptions while logging are swallowed.
        GlobalConfiguration.onSendCMD(bleDevice, fb, fc, cc, mes, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                try {
                    switch (mes) {
                        case PLAY_BLE_CONNECT:

                            break;
                        case UPDATE_DATA:

                            break;
                    }
                    LogUtils.log("onWriteSuccess  current：" + current + "   total:" + total + "   justWrite:" + StringToHex.bytesToHex(justWrite));
                } catch (Exception e) {

                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                try {
                    LogUtils.log("onWriteFailure:" + exception.getDescription() + "  code:" + exception.getCode());
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onVideoGame(VideoMessage videoMessage, String cardId) {
        // Broadcasts the video message on the shared observable under the VideoGame tag.
        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.VideoGame, videoMessage);
    }

    @Override
    public void onUpdateDate(boolean isFirst) {

        // Under KKC_NEW, asks every currently connected device for a data update before uploading;
        // with no device connected, the loop sends nothing.
        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
            List<BleDevice> allConnectedDevice = BleManager.getInstance().getAllConnectedDevice();
            for (int i = 0; i < allConnectedDevice.size(); i++) {
                onSendCmd(allConnectedDevice.get(i), GlobalConfiguration.sendData.VALUE_1, GlobalConfiguration.sendData.VALUE_2, GlobalConfiguration.TYPE_C, UPDATE_DATA);
            }
        }
        // Cached data is cleared before uploading. On failure it is written back to the cache for
        // the next call.
        final String strGson = SharedPreferencesUtils.getString("equipment_data");
        // When the cache is empty, nothing is uploaded and no loading indicator is shown.
        if (!TextUtils.isEmpty(strGson)) {
            // The loading indicator is dismissed in onComplete.
            onShowLoading();
            LogUtils.log("开始上传缓存数据：" + strGson);
            BleValueCmdUtil.getInstance().clearEquipmentData();
            model.onUpdata(strGson, new HttpResponseListener<BaseObtainNew>() {

                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    LogUtils.log("上传缓存数据：" + gson.toJson(bon));
                    // A non-success body restores the cache just as a transport failure does;
                    // status 1008 also calls view.onUnBindWeChat.
                    if (bon.isSuccess()) {

                        view.onUpdataSuccesss();
                    } else {
                        restoreEquipmentData(strGson);
                        if (bon.status.equals("1008")){
                            view.onUnBindWeChat();
                        }
                    }
                }

                @Override
                public void onResponseFailure(String msg) {
                    super.onResponseFailure(msg);
                    restoreEquipmentData(strGson);

                }

                @Override
                public void onResponseError(String msg) {
                    super.onResponseError(msg);
                    restoreEquipmentData(strGson);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onConnectItemBel(final BleDevice bleDevice, final int connectTime, final int maxConnectTimes) {
        // Each attempt is numbered by connectTime, and the GATT callbacks below decide whether to
        // try again.
        if (isDestroy) {
            return;
        }
        onSetConnectStatusMes("正在连接");
        LogUtils.log("蓝牙正在连接");
        BleManager.getInstance().connect(bleDevice,
                new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {

                        // A failed connect attempt is not retried here; only a later disconnection
                        // starts the reconnect chain.
                        onSetConnectStatusMes("连接失败");
                        LogUtils.log("蓝牙连接失败：" + exception.getDescription() + "   第：" + (connectTime + 1) + "次链接");
                        view.onConnectFaile(bleDevice);
                        view.changConnectionStatus(bleDevice, false);
                        if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                            ToastUtil.warning("需要打开蓝牙App才能使用哦");
                        }

                    }

                    @Override
                    public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {

                        LogUtils.log("蓝牙连接成功" + bleDevice.getMac());
                        // Notification subscription starts 600 ms after connecting, with a retry
                        // count of 0.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onNotifyData(bleDevice, 0);
                            }
                        }, 600);


                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        onSetConnectStatusMes("断开连接");
                        LogUtils.log("蓝牙连接失败：" + status + "   isActiveDisConnected：" + isActiveDisConnected + "   status:" + status + "   第：" + (connectTime + 1) + "次链接");
                        // Only disconnects the app did not request are retried. With
                        // maxConnectTimes 3, attempts 0 to 3 each reconnect after 300 ms, and an
                        // unrequested disconnect on attempt 4 reports onConnectFaile instead.
                        if (connectTime <= maxConnectTimes && !isActiveDisConnected) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onConnectItemBel(bleDevice, connectTime + 1, maxConnectTimes);
                                }
                            }, 300);

                        } else if (connectTime > maxConnectTimes && !isActiveDisConnected) {
                            view.onConnectFaile(device);
                        }

                        // The view is marked disconnected in every case, including disconnects the
                        // app requested.
                        view.changConnectionStatus(bleDevice, false);

                    }
                });
    }

    @Override
    public void onScanBle() {
        if (isDestroy) {
            return;
        }
        times++;
        LogUtils.log("蓝牙开始扫描：" + isDestroy);
        onSetConnectStatusMes("正在搜索...");
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A scan that finishes after onDestroy, or while the user is logged out, is
                // ignored, which also ends the rescan loop.
                if (isDestroy) {
                    return;
                }
                boolean logged = AccountManager.getInstance().isLogged();
                LogUtils.log("获取到蓝牙列表：" + scanResultList.size() + "  用户是否登录：" + logged);
                if (!logged) {
                    return;
                }
                view.onScanBleListSuccessful(scanResultList);
                // An empty result rescans at once and shows the location dialog, so scanning
                // repeats until a device appears, the user logs out or the presenter is destroyed.
                // A non-empty result closes the dialog, and exceptions from either dialog call are
                // only logged.
                if (scanResultList.size() == 0) {
                    onScanBle();
                    try {
                        getActivity().showOpenLocationDialog();
                    } catch (Exception e) {
                        LogUtils.log(getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                    }

                } else {
                    try {
                        getActivity().closeLocationDialog();
                    } catch (Exception e) {
                        LogUtils.log(getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                    }
                }
            }

            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {


            }
        });


    }

    @Override
    public void onDestroy() {
        // The flag is set before disconnecting so that callbacks and posted retries checking it
        // stop; then all pending handler posts are dropped. An exception in any step skips the
        // remaining steps and is only logged.
        try {
            LogUtils.log("退出主界面：" + BleManager.getInstance().getAllConnectedDevice().size());
            isDestroy = true;
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
            getActivity().unregisterReceiver(broadcastReceiver);
            handler.removeCallbacksAndMessages(null);
            LogUtils.log("退出主界面01：" + BleManager.getInstance().getAllConnectedDevice().size());
        } catch (Exception e) {
            LogUtils.log("退出异常" + getClass().getSimpleName() + "  onDestroy");
        }
    }

    @Override
    public void onListenBlueToothIsOpen() {
        // Turns Bluetooth on if it is off, then registers broadcastReceiver for adapter state
        // changes. onDestroy unregisters it, so this registration must come first.
        boolean enabled = BleManager.getInstance().getBluetoothAdapter().isEnabled();
        LogUtils.log("监听蓝牙开启关闭:" + enabled);
        if (!enabled) {
            BleManager.getInstance().getBluetoothAdapter().enable();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Forwards only the final ON and OFF adapter states to the view; transitional states, and a
     * missing extra read as 0, are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        view.onBluetoothIsOpen(true);

                        break;
                    case BluetoothAdapter.STATE_OFF:
                        view.onBluetoothIsOpen(false);

                        break;
                }
            }
        }
    };

    /**
     * Holds the last accepted full fa55...fa56 frame; runnable resets it to empty one second after
     * each accepted frame.
     */
    private String lastHex;

    @Override
    public void onBeforGameUpdata(BleDevice bleDevice, String s) {
        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
            if (s.startsWith("fa55") && s.endsWith("fa56")) {
                String faId = GlobalConfiguration.getFaId(s);
                int tdCardNum;
                try {
                    tdCardNum = Integer.parseInt(faId
                            .replace("ffffdddd", "")
                            .replace("ffffeeee", ""), 16);
                } catch (NumberFormatException e) {
                    return;
                }
                // Ids that carry a marker, or that lie from 101 to 999, are analyzed into
                // BleValueCmdUtil. For ids from 101 to 999, for example 0x1f4 = 500, the stored
                // data is cleared first, and the snapshot read just before is uploaded as a game
                // upload (state 1) if it was not empty.
                if (faId.contains("ffffdddd") || faId.contains("ffffeeee") || tdCardNum > 100 && tdCardNum < 1000) {
                    // Read before clearEquipmentData and onAnalyzeData, so the snapshot holds the
                    // records from before this frame.
                    String strGson = SharedPreferencesUtils.getString("equipment_data");
                    if (tdCardNum > 100 && tdCardNum < 1000) {
                        BleValueCmdUtil.getInstance().clearEquipmentData();
                    }
                    BleValueCmdUtil.getInstance().onAnalyzeData(bleDevice, s);
                    if (tdCardNum > 100 && tdCardNum < 1000 && !TextUtils.isEmpty(strGson)) {
                        updateTimely(strGson, 1);
                    }
                } else {
                    // Any other id, for example 0x05 = 5, is uploaded at once as a normal upload
                    // (state 0). The entries from GlobalConfiguration.getEquipmnet for this id are
                    // appended to the cached list, which is cleared first, or are sent alone when
                    // the cache is empty.
                    String strGson = SharedPreferencesUtils.getString("equipment_data");
                    if (!TextUtils.isEmpty(strGson)) {
                        BleValueCmdUtil.getInstance().clearEquipmentData();
                        ArrayList<EquipmentDataBean> equipmentDataBeans = gson.fromJson(strGson, new TypeToken<ArrayList<EquipmentDataBean>>() {
                        }.getType());
                        List<EquipmentDataBean> equipmnet = GlobalConfiguration.getEquipmnet(faId);
                        equipmentDataBeans.addAll(equipmnet);
                        strGson = gson.toJson(equipmentDataBeans);
                    } else {
                        List<EquipmentDataBean> equipmnet = GlobalConfiguration.getEquipmnet(faId);
                        strGson = gson.toJson(equipmnet);
                    }
                    updateTimely(strGson, 0);

                }
            } else {
                // Under KKC_NEW, data that is not a full fa55...fa56 frame still goes to analysis.
                BleValueCmdUtil.getInstance().onAnalyzeData(bleDevice, s);
            }

        }
    }

    @Override
    public void onSetTextView(TextView tvConnextStatus) {
        this.tvConnextStatus = tvConnextStatus;
    }

    @Override
    public void onSetConnectStatusMes(String mes) {
        try {
            tvConnextStatus.setText(mes);
        } catch (Exception e) {

        }
    }

    /**
     * Created with the looper of the thread that constructs the presenter. Notify and connect
     * retries, the delayed update and the lastHex reset all run on it, and onDestroy removes every
     * pending post.
     */
    public Handler handler = new Handler();


    /**
     * 上传缓存数据
     *
     * @param finalStrGson
     */
    private void updateTimely(final String finalStrGson, int state) {
        // state only selects the log wording: 0 for a normal upload, 1 for a game upload.
        if (state == 0) {
            LogUtils.log("普通上传开始：" + finalStrGson);
        } else {
            LogUtils.log("游戏上传开始:" + finalStrGson);
        }
        model.onUpdata(finalStrGson, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(final BaseObtainNew bon) {
                if (state == 0) {
                    LogUtils.log("普通上传结束：" + gson.toJson(bon));
                } else {
                    LogUtils.log("游戏上传结束：" + gson.toJson(bon));
                }
                // A non-success body is handled like an error, so the uploaded records go back
                // through onResponseError; status 1008 also calls view.onUnBindWeChat.
                if (!bon.isSuccess()) {
                    onResponseError(finalStrGson);
                    if (bon.status.equals("1008")){
                        view.onUnBindWeChat();
                    }
                }
            }

            @Override
            public void onResponseFailure(String msg) {
                super.onResponseFailure(msg);
                onResponseError(finalStrGson);
            }

            @Override
            public void onResponseError(String msg) {
                // Parses the JSON that was sent, not msg, and hands the records back to
                // BleValueCmdUtil through setSaveData; a null or empty list restores nothing.
                ArrayList<EquipmentDataBean> equipmentDatas = gson.fromJson(finalStrGson, new TypeToken<ArrayList<EquipmentDataBean>>() {
                }.getType());
                if (equipmentDatas != null && equipmentDatas.size() != 0) {
                    BleValueCmdUtil.getInstance().setSaveData(equipmentDatas);
                }
            }
        });
    }

    /**
     * Puts the cache that was not uploaded back in front of records saved meanwhile. With none
     * saved meanwhile, the cache is stored again exactly as it was.
     */
    private void restoreEquipmentData(String strGson) {
        // Taken before setSaveData runs, so the check reflects what was saved while the upload was
        // in flight.
        boolean noneSaved = BleValueCmdUtil.getInstance().list.isEmpty();
        ArrayList<EquipmentDataBean> equipmentDatas = gson.fromJson(strGson, new TypeToken<ArrayList<EquipmentDataBean>>() {
        }.getType());
        if (equipmentDatas != null && equipmentDatas.size() != 0) {
            BleValueCmdUtil.getInstance().setSaveData(equipmentDatas);
        }
        if (noneSaved) {
            SharedPreferencesUtils.putString("equipment_data", strGson);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            lastHex = "";
        }
    };
}
