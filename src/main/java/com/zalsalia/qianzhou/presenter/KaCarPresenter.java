/*
 * Presents Bluetooth LE device handling and uploads of device records for a view. The flow is scan
 * (onScanBle), then connect with retries (onConnectItemBel), then subscribe to notifications
 * (onNotifyData), and then decode each incoming packet into an integer code for the view. Packets
 * are also handed to onBeforeGameUpdate, which saves or uploads records through KaCarModel. The
 * records are cached as JSON under the "equipment_data" preference key, and failed uploads are put
 * back into that cache. All delayed work runs on one Handler. The isDestroy flag is set by
 * onCloseBle, and the connect, scan and notify paths and their callbacks stop early once it is
 * set.
 */
package com.zalsalia.qianzhou.presenter;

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
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.bean.VideoMessage;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.KaCarContract;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.KaCarModel;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.BleValueCmdUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.StringToHex;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter contract. The view, activity and model are all set once in the
 * constructor, and the Bluetooth and HTTP callbacks below call back into that view.
 */
public class KaCarPresenter extends BasePresenter implements KaCarContract.IKaCarPresenter {
    //连接成功
    private final static String PLAY_BLE_CONNECT = "PLAY_BLE_CONNECT";
    KaCarContract.IKaCarView view;
    BaseActivity activity;
    /**
     * Created on the thread that builds the presenter, so every postDelayed retry and delayed
     * upload runs on that thread's looper. onCloseBle clears its queue and then sets it to null.
     */
    public Handler handler = new Handler();
    /**
     * Set to true only in onCloseBle. The connect, scan and notify paths and their callbacks check
     * it, so late callbacks do nothing after the screen closes.
     */
    public boolean isDestroy = false;
    /**
     * Given by onSetTextView. It stays null until then, and onSetConnectStatusMes then silently
     * does nothing.
     */
    private TextView connect_status;
    KaCarModel model;

    //发送数据标识
    private final static String UPDATE_DATA = "UPDATE_DATA";

    /**
     * Does not register anything. Bluetooth state listening starts only when
     * onListenBlueToothIsOpen is called.
     */
    public KaCarPresenter(KaCarContract.IKaCarView view, BaseActivity activity) {
        this.activity = activity;
        this.view = view;
        model = new KaCarModel();
    }

    /**
     * 手动上传数据
     */
    @Override
    public void onUpdateDate(boolean isTurnOn) {
        // Under the KKC_NEW protocol, sends the UPDATE_DATA command to every connected device
        // first. The cache upload below runs under any protocol.
        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
            List<BleDevice> bleDevices = BleManager.getInstance().getAllConnectedDevice();
            for (int i = 0; i < bleDevices.size(); i++) {
                BleDevice device = bleDevices.get(i);
                onSendCmd(device, GlobalConfiguration.sendData.VALUE_1, GlobalConfiguration.sendData.VALUE_2, GlobalConfiguration.TYPE_C, UPDATE_DATA);
            }
        }
        final String strGson = SharedPreferencesUtils.getString("equipment_data");
        // An empty cache ends here, so no loading indicator is shown and no request is made.
        if (!TextUtils.isEmpty(strGson)) {
            view.onShowLoading();
            LogUtils.log("开始上传缓存数据：" + strGson);
            // The cache is cleared before uploading. A failure or network error writes it back for
            // the next upload.
            BleValueCmdUtils.getInstance().clearEquipmentData();
            model.onUpdate(strGson, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    LogUtils.log("上传缓存数据：" + gson.toJson(result));
                    if (result.isSuccess()) {
                        //缓存数据上传状态
                        LogUtils.log("上传缓存数据：成功");
                    } else {
                        restoreEquipmentData(strGson);
                        // A status of "1008" calls onUnBindWeChat instead of the failure toast.
                        // The data has already been restored either way.
                        if (result.status.equals("1008")) {
                            view.onUnBindWeChat();
                        } else {
                            ToastUtils.warning("上传缓存数据：失败");
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    restoreEquipmentData(strGson);
                    ToastUtils.error("上传缓存数据异常：" + msg);
                }

                @Override
                public void onComplete() {
                    // Runs after both success and error, so the loading indicator shown above is
                    // always dismissed.
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onListenBlueToothIsOpen() {
        try {
            BluetoothAdapter bta = BleManager.getInstance().getBluetoothAdapter();
            // With no adapter, nothing is registered. Otherwise a disabled adapter is asked to
            // turn on, and the receiver then reports the on and off transitions to the view.
            if (bta != null) {
                boolean isOpen = bta.isEnabled();
                LogUtils.log("监听蓝牙开启关闭:" + isOpen);
                if (!isOpen) {
                    bta.enable();
                }
                IntentFilter it = new IntentFilter();
                it.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                // Unregistered in onCloseBle. Any exception here only logs and shows a warning
                // toast.
                activity.registerReceiver(broadcastReceiver, it);
            }
        } catch (Exception e) {
            LogUtils.log("监听蓝牙开启异常:" + e.getMessage());
            ToastUtils.warning("蓝牙未打开，或者异常，请退出重试！");
        }
    }


    @Override
    public void onSetTextView(TextView connect_status) {
        this.connect_status = connect_status;
    }


    @Override
    public void onSetConnectStatusMes(final String connectStatusMes) {
        try {
            // The exception is swallowed, so calling this before onSetTextView (field still null)
            // has no effect.
            connect_status.setText(connectStatusMes);
        } catch (Exception e) {
        }

    }

    /**
     * 获取手机当前视频信息
     */
    @Override
    public void getVideoMessage(final String card_id) {
        // The response data is turned back into JSON and parsed as VideoMessage, so any map-shaped
        // data with matching fields is accepted. A failed status or error is only logged.
        model.doGetVideoMessage(card_id, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (result.isSuccess()) {
                    LogUtils.log("获取视频信息 getVideoMessage： data:" + gson.toJson(result.data));
                    String strGson = gson.toJson(result.data);
                    if (!TextUtils.isEmpty(strGson)) {
                        VideoMessage vm = gson.fromJson(strGson, VideoMessage.class);
                        view.getVideoMessageSuccess(vm, card_id);
                    } else {
                        LogUtils.log("getVideoMessage() onResponseFailure :获取视频信息 未找到视频数据");
                        view.onToastShow("获取视频信息 未找到视频数据");
                    }
                } else {
                    LogUtils.log("getVideoMessage() onResponseFailure :获取视频信息 服务器异常");
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.log("getVideoMessage() onResponseError :" + msg);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * @param bleDevice      设备
     * @param connectTime    第几次重新连接
     * @param maxConnectTime 设置最大链接次数
     */
    @Override
    public void onConnectItemBel(final BleDevice bleDevice, final int connectTime, final int maxConnectTime) {
        // connectTime counts attempts from the caller's start value. Retries pass connectTime + 1,
        // so the limit check in onDisConnected decides when to stop.
        if (isDestroy) {
            return;
        }
        onSetConnectStatusMes("正在连接");
        LogUtils.log("蓝牙正在连接");
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                onSetConnectStatusMes("连接失败");
                LogUtils.log("蓝牙连接失败：" + exception.getDescription() + "   第：" + (connectTime + 1) + "次链接");
                // A failed connect is reported to the view but not retried. Only a disconnect
                // after a connection schedules another attempt.
                view.onConnectFail(bleDevice);
                view.changConnectionStatus(bleDevice, false);
                if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                    ToastUtils.warning("需要打开蓝牙App才能使用哦");
                }
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.log("蓝牙连接成功" + bleDevice.getMac());
                if (isDestroy) {
                    return;
                }
                // Notifications are subscribed 600 ms after the connection, starting the notify
                // retry counter at 0.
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
                // Only disconnects that were not requested retry, 300 ms later. For example,
                // starting at 0 with a maximum of 3, the disconnects at attempts 0 through 3 each
                // reconnect, and the disconnect at attempt 4 calls onConnectFail, so up to five
                // connections are made.
                if (connectTime <= maxConnectTime && !isActiveDisConnected) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onConnectItemBel(bleDevice, connectTime + 1, maxConnectTime);
                        }
                    }, 300);
                } else if (connectTime > maxConnectTime && !isActiveDisConnected) {
                    view.onConnectFail(device);
                }
                // Runs for every disconnect, whether or not a retry was scheduled, so the view
                // always sees the device as offline until notify succeeds again.
                view.changConnectionStatus(bleDevice, false);
            }

        });
    }

    @Override
    public void onScanBle() {
        if (isDestroy) {
            return;
        }
        // Counts scan starts, including the automatic rescans below.
        times++;
        LogUtils.log("蓝牙开始扫描：" + isDestroy);
        onSetConnectStatusMes("正在搜索...");
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (isDestroy) {
                    return;
                }
                // When no user is logged in, the results are dropped and no rescan happens, so
                // scanning stops until onScanBle is called again.
                boolean isLogged = AccountManager.getInstance().isLogged();
                LogUtils.log("获取到蓝牙列表：" + scanResultList.size() + "  用户是否登录：" + isLogged);
                if (!isLogged) {
                    return;
                }
                view.onScanBleListSuccessful(scanResultList);
                // An empty result starts a new scan at once and shows the dialog. Any result
                // closes the dialog. Dialog errors are only logged.
                if (scanResultList.size() == 0) {
                    onScanBle();

                    try {
                        view.showDialog();
                    } catch (Exception e) {
                        LogUtils.log(this.getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                    }
                } else {
                    try {
                        view.closeDialog();
                    } catch (Exception e) {
                        LogUtils.log(this.getClass().getSimpleName() + "  onScanBle()  :" + e.getMessage());
                    }
                }
            }
        });

    }


    /**
     * 跳转至视频界面
     */
    @Override
    public void onVideoGame(VideoMessage vm, String cardId) {
        // Hands the video message to the shared observable under the VideoGame tag. Subscribers of
        // that tag decide the navigation.
        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.VideoGame, vm);
    }

    /**
     * 向设备发送指令
     */
    @Override
    public void onSendCmd(BleDevice bleDevice, int i1, int i2, int i3, String ceshi) {
        // The last argument tags the command. The write callbacks only log it, and the written
        // bytes are logged as hex.
        GlobalConfiguration.onSendCMD(bleDevice, i1, i2, i3, ceshi, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                try {
                    switch (ceshi) {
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
    public void onNotifyData(final BleDevice bleDevice, final int index) {
        if (isDestroy) {
            return;
        }
        // Subscribes to the notify characteristic given by the configured service and
        // characteristic UUIDs. index counts the failed subscription attempts before this one.
        BleManager.getInstance().notify(bleDevice, GlobalConfiguration.SERVICE_UUID //service UUID
                , GlobalConfiguration.NOTIFY_UUID //Notify UUID
                , new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.log("onNotifySuccess:");
                        // The device is reported as connected only once notifications work, not
                        // when the GATT connection succeeds.
                        view.changConnectionStatus(bleDevice, true);
                        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
                            // Under KKC_NEW, sends the PLAY_BLE_CONNECT command and, 3000 ms
                            // later, runs the manual upload path (onUpdateDate).
                            onPlayBelLinkSuccessful(bleDevice);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onUpdateDate(true);
                                }
                            }, 3000);
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.log("onNotifyFailure:");
                        // Retries only while the link is still up. Indexes 0 through 10 retry
                        // after 300 ms, and a failure at index 11 disconnects instead, so a run
                        // that starts at 0 makes twelve attempts.
                        if (BleManager.getInstance().isConnected(bleDevice)) {
                            if (index > 10) {
                                BleManager.getInstance().disconnect(bleDevice);
                            } else {
                                //监听失败，延时重试，超过10次则断开
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onNotifyData(bleDevice, index + 1);
                                    }
                                }, 300);
                            }
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Each received packet is handled as a lowercase-or-library-formatted hex
                        // string from StringToHex, so all later checks are string-prefix and
                        // substring checks on that text.
                        String dataStr = StringToHex.bytesToHex(data);
                        LogUtils.log("设备发来的数据:" + dataStr);
                        if (TextUtils.isEmpty(dataStr)) {
                            return;
                        }
                        // A framed packet (starting "fa55", ending "fa56") that matches the last
                        // one within 1000 ms is dropped as a repeat. The timer clears lastHex, so
                        // the same packet is accepted again after a second.
                        if (dataStr.startsWith("fa55") && dataStr.endsWith("fa56")) {
                            if (!TextUtils.isEmpty(lastHex) && lastHex.equals(dataStr)) {
                                return;
                            }
                            lastHex = dataStr;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lastHex = "";
                                }
                            }, 1000);
                        }
                        // Runs before the protocol filter below, so packets that filter rejects
                        // still reach the saving and upload logic.
                        onBeforeGameUpdate(bleDevice, dataStr);
                        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
                            if (!dataStr.startsWith("fa55") && !dataStr.startsWith("fa56")) {
                                return;
                            }
                        }
                        String code;
                        // Under KKC_NEW, the code is the id from getFaId with both "ffffdddd" and
                        // "ffffeeee" removed. Otherwise it is hex characters 6 to 13 of the
                        // packet, which are bytes 3 to 6.
                        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
                            String faid = GlobalConfiguration.getFaId(dataStr);
                            code = faid.replace("ffffdddd", "").replace("ffffeeee", "");
                        } else {
                            code = dataStr.substring(6, 14);
                        }
                        int newcode = 0;
                        try {
                            // The code is read as hex, so "000000c8" gives 200. Text that is not
                            // hex shows an error toast, and nothing is sent to the view.
                            newcode = Integer.parseInt(code, 16);
                        } catch (Exception e) {
                            ToastUtils.error("码值解析错误");
                            return;
                        }
                        LogUtils.log("码值：" + code + "  code:" + newcode);
                        view.onReceivedData(newcode);
                    }
                });
    }

    @Override
    public void onPlayBelLinkSuccessful(BleDevice bleDevice) {
        // Sends the command only under KKC_NEW. Other protocols get no link-success command.
        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
            onSendCmd(bleDevice, GlobalConfiguration.playBleLink.VALUE_1, GlobalConfiguration.playBleLink.VALUE_2, GlobalConfiguration.TYPE_C, PLAY_BLE_CONNECT);
        }
    }

    /**
     * 游戏上传和游戏传送数据
     */
    @Override
    public void onBeforeGameUpdate(BleDevice bleDevice, String dataStr) {
        // Does nothing outside KKC_NEW. Under it, unframed packets go straight to onAnalyzeData,
        // and framed packets are sorted by their id.
        if (GlobalConfiguration.PROTOCALe == ProtocolEnum.KKC_NEW) {
            if (dataStr.startsWith("fa55") && dataStr.endsWith("fa56")) {
                String faid = GlobalConfiguration.getFaId(dataStr);
                String code = faid.replace("ffffdddd", "").replace("ffffeeee", "");
                int aa;
                try {
                    // A code that is not hex drops the packet without a message. The caller still
                    // parses the same text and shows the toast.
                    aa = Integer.parseInt(code, 16);
                } catch (NumberFormatException e) {
                    return;
                }
                // A marker in the id, or a code strictly between 100 and 1000, counts as a game
                // packet. For example, a stripped code "c8" (200) qualifies, but "3e8" (1000) does
                // not and is saved as a plain record.
                if (faid.contains("ffffdddd") || faid.contains("ffffeeee") || (aa > 100 && aa < 1000)) {
                    //游戏界面
                    String strGAme = SharedPreferencesUtils.getString("equipment_data");
                    if (aa > 100 && aa < 1000) {
                        // For codes in range, the cache is cleared before onAnalyzeData, and the
                        // earlier contents are uploaded with state 1 only if the cache was not
                        // empty.
                        BleValueCmdUtils.getInstance().clearEquipmentData();

                    }
                    BleValueCmdUtils.getInstance().onAnalyzeData(bleDevice, dataStr);
                    if (aa > 100 && aa < 1000) {
                        if (!TextUtils.isEmpty(strGAme)) {
                            updateTimely(strGAme, 1);
                        }
                    }

                } else {
                    //非游戏界面，保存数据
                    List<EquipmentDataBean> equipmentList;
                    String finalStrGson = "";
                    // Any cached list is cleared and merged with the records that getEquipmnet
                    // builds for this id, and the combined JSON is uploaded. With an empty cache,
                    // only the new records are sent.
                    String strGson = SharedPreferencesUtils.getString("equipment_data");
                    if (!TextUtils.isEmpty(strGson)) {
                        BleValueCmdUtils.getInstance().clearEquipmentData();
                        equipmentList = gson.fromJson(strGson, new TypeToken<ArrayList<EquipmentDataBean>>() {
                        }.getType());
                        equipmentList.addAll((List<EquipmentDataBean>) GlobalConfiguration.getEquipmnet(faid));
                        finalStrGson = gson.toJson(equipmentList);
                    } else {
                        finalStrGson = gson.toJson(GlobalConfiguration.getEquipmnet(faid));
                    }
                    updateTimely(finalStrGson, 0);
                }
            } else {
                BleValueCmdUtils.getInstance().onAnalyzeData(bleDevice, dataStr);
            }
        }
    }

    /**
     * Holds the last framed packet seen, for the one-second repeat check. It is reset to "" by a
     * delayed task.
     */
    private String lastHex;
    int times;

    /**
     * 及时上传数据
     *
     * @param state 0 普通上传 1游戏上传
     */
    private void updateTimely(final String finalStrGson, final int state) {
        // state changes only the log text. Both kinds share the same failure handling.
        if (state == 0) {
            LogUtils.log("普通上传开始：" + finalStrGson);
        } else {
            LogUtils.log("游戏上传开始:" + finalStrGson);
        }
        model.onUpdate(finalStrGson, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                if (state == 0) {
                    LogUtils.log("普通上传结束：" + gson.toJson(result));
                } else {
                    LogUtils.log("游戏上传结束：" + gson.toJson(result));
                }
                // A failed status parses the uploaded JSON back into records and re-saves them
                // through setSaveData. An empty or null list is not saved, and status "1008" also
                // calls onUnBindWeChat.
                if (!result.isSuccess()) {
                    ArrayList<EquipmentDataBean> list = gson.fromJson(finalStrGson, new TypeToken<ArrayList<EquipmentDataBean>>() {
                    }.getType());
                    if (list != null && list.size() != 0) {
                        BleValueCmdUtils.getInstance().setSaveData(list);
                    }
                    if (result.status.equals("1008")) {
                        view.onUnBindWeChat();
                    }
                }

            }

            @Override
            public void onError(String msg) {
                // A network error re-saves the records just like a failed status, but does not
                // notify the view.
                ArrayList<EquipmentDataBean> list = gson.fromJson(finalStrGson, new TypeToken<ArrayList<EquipmentDataBean>>() {
                }.getType());
                if (list != null && list.size() != 0) {
                    BleValueCmdUtils.getInstance().setSaveData(list);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Puts the cache that was not uploaded back in front of records saved meanwhile. With none
     * saved meanwhile, the cache is stored again exactly as it was.
     */
    private void restoreEquipmentData(String strGson) {
        // Read before setSaveData runs, so it reflects whether records arrived while the upload
        // was in flight.
        boolean noneSaved = BleValueCmdUtils.getInstance().list.isEmpty();
        ArrayList<EquipmentDataBean> list = gson.fromJson(strGson, new TypeToken<ArrayList<EquipmentDataBean>>() {
        }.getType());
        if (list != null && list.size() != 0) {
            BleValueCmdUtils.getInstance().setSaveData(list);
        }
        if (noneSaved) {
            SharedPreferencesUtils.putString("equipment_data", strGson);
        }
    }

    @Override
    public void onCloseBle() {
        try {
            LogUtils.log("退出主界面：" + BleManager.getInstance().getAllConnectedDevice().size());
            // Set before anything is torn down, so callbacks fired by the disconnects and the
            // cancelled scan see it and return early.
            isDestroy = true;
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
            activity.unregisterReceiver(broadcastReceiver);
            // Removes pending reconnect, notify-retry, repeat-reset and delayed-upload tasks. Any
            // exception in this sequence is only logged.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            LogUtils.log("退出主界面01：" + BleManager.getInstance().getAllConnectedDevice().size());
        } catch (Exception e) {
            LogUtils.log("退出异常" + this.getClass().getSimpleName() + "  onDestroy");
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra reads as 0. Only the final off and on states reach the view, so
                // the turning-on and turning-off states are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        //蓝牙已关闭
                        view.onBluetoothIsOpen(false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        view.onBluetoothIsOpen(true);
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops the view reference. This does not stop Bluetooth; that is done by onCloseBle.
        view = null;
        System.gc();
    }
}
