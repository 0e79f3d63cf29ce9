/*
 * Lets the user pick a nearby Wi-Fi Direct peer, connect to it, then scan a QR code and send its
 * text, prefixed with a language flag, to the group owner's address. P2PSendPresenter runs
 * discovery, connection and disconnection and reports back through the view callbacks below, which
 * swap between the device list, the connection details and the scanner page. The last peer's name
 * and address and the language flag are kept in SharedPreferences, so a later start reconnects
 * directly and falls back to one search if that fails. Two one-shot Timers post to the main-thread
 * Handler: one ends a search after 15 seconds, the other shows the Wi-Fi prompt 500 ms after P2P
 * is reported off. The receiver registered in initView is unregistered in onDestroy, and the
 * scanner helper is built in initData before any pause or resume uses it.
 */
package com.zalsalia.qianzhou.activity.p2p;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.WIFIP2PActivity;
import com.zalsalia.qianzhou.adapter.P2PDeviceAdapter;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.broadcast.DirectBroadcastReceiver;
import com.zalsalia.qianzhou.contract.P2PSendContract;
import com.zalsalia.qianzhou.popu.ConfirmPopu;
import com.zalsalia.qianzhou.presenter.P2PSendPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.utils.WifiClientSendTask;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.camera.PreviewHelper;
import com.yt.android.zxing.view.ViewfinderView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class P2PSendActivity extends BaseActivity implements P2PSendContract.IP2PSendView{

    /**
     * Changed only by wifiP2pEnabled(); while false, the search button shows the Wi-Fi prompt
     * instead of searching.
     */
    private boolean wifiP2pEnabled = false; //是否WIFI开启
    /**
     * The same list instance backs the adapter, so it is cleared and refilled in place and the
     * adapter notified; assigning a new list would detach it from the adapter.
     */
    private List<WifiP2pDevice> wifiP2pDeviceList;  //设备列表
    private P2PDeviceAdapter deviceAdapter;
    /**
     * Set by a list click or rebuilt in initData from the stored name and address; connectSuccess
     * and onConnectionInfoAvailable read it to show and save the peer.
     */
    WifiP2pDevice mWifiP2pDevice; //当前连接的对象
    /**
     * Set only when a group has formed and this device is not the owner, and cleared on
     * disconnection; while null a decoded QR code is not sent.
     */
    private WifiP2pInfo wifiP2pInfo;

    /**
     * True after onConnectionInfoAvailable; decides whether the back button asks before leaving
     * and whether onDestroy disconnects.
     */
    boolean isDeviceConnect = false; //是否已连接wifi p2p设备
    /**
     * True only while a reconnect to a stored address is pending; connectfailure uses it to start
     * one fallback search, connectSuccess clears it.
     */
    boolean isDeviceAddress = false; //是否存在连接过的设备信息
    /**
     * onPause and onResume touch the camera preview only while this is true.
     */
    boolean isQRCode = false; //是否在扫描二维码界面

    DirectBroadcastReceiver broadcastReceiver;
    P2PSendPresenter presenter;
    Button p2p_add_back; //返回按钮
    Button lang_switch; //语言切换
    ImageButton p2p_add_find; //搜索设备
    Button p2p_add_msg_back; //返回按钮
    Button p2p_add_qr_code; //二维码按钮
    TextView p2p_add_local_num; //本机地址
    TextView p2p_add_msg_num; //连接的设备
    RecyclerView rv_deviceList; //设备列表
    RelativeLayout p2p_add_list_layout; //设备列表
    RelativeLayout p2p_add_msg_layout; //连接详情
    LinearLayout find_layout; //搜索按钮layout
    LinearLayout send_layout; //发送数据layout
    RelativeLayout send_layout2; //打开二维码扫描发送数据
    LinearLayout qrcode_back; //返回按钮
    private SurfaceView surfaceView; //二维码surface
    private ViewfinderView viewfinderView; //二维码
    private PreviewHelper previewHelper; //二维码帮助类


    /**
     * One-shot search timeout, started by findSuccess and cancelled by stopTime.
     */
    Timer timer; //计时器
    TimerTask timerTask;
    Timer wifiTimer; //wifi是否开启
    TimerTask wifiTimerTask;
    /**
     * Message code posted by the Wi-Fi timer; the search timer posts 101.
     */
    public static final int WIFI_SWITCH = 666;
    /**
     * Either "0" or "1"; it is put in front of every sent QR text and stored under P2P_LANG.
     */
    String lang;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_wifi_p2p_add;
    }

    @Override
    public void initView() {
        presenter = new P2PSendPresenter(this, mContext);
        p2p_add_back = findViewById(R.id.p2p_add_back);
        lang_switch = findViewById(R.id.lang_switch);
        p2p_add_find = findViewById(R.id.p2p_add_find);
        p2p_add_msg_back = findViewById(R.id.p2p_add_msg_back);
        p2p_add_qr_code = findViewById(R.id.p2p_add_qr_code);
        p2p_add_local_num = findViewById(R.id.p2p_add_local_num);
        p2p_add_msg_num = findViewById(R.id.p2p_add_msg_num);
        rv_deviceList = findViewById(R.id.swipe_target);
        p2p_add_list_layout = findViewById(R.id.p2p_add_list_layout);
        p2p_add_msg_layout = findViewById(R.id.p2p_add_msg_layout);
        find_layout = findViewById(R.id.find_layout);
        send_layout = findViewById(R.id.send_layout);
        send_layout2 = findViewById(R.id.send_layout2);
        qrcode_back = findViewById(R.id.qrcode_back);
        surfaceView = findViewById(R.id.surface_view);
        viewfinderView = findViewById(R.id.viewfinder_view);

        // Starts on the device page with the scanner page hidden.
        send_layout.setVisibility(View.VISIBLE);
        send_layout2.setVisibility(View.GONE);

        wifiP2pDeviceList = new ArrayList<>();
        deviceAdapter = new P2PDeviceAdapter(wifiP2pDeviceList);
        deviceAdapter.setClickListener(new P2PDeviceAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the shared list; the search timeout is stopped so its
                // result toast does not fire while connecting.
                mWifiP2pDevice = wifiP2pDeviceList.get(position);
                LogUtils.log("onItemClick deviceName:" + mWifiP2pDevice.deviceName);
                presenter.connect(mWifiP2pDevice);
                stopTime();
            }
        });
        rv_deviceList.setAdapter(deviceAdapter);
        rv_deviceList.setLayoutManager(new LinearLayoutManager(mContext));

        p2p_add_back.setOnClickListener(this);
        lang_switch.setOnClickListener(this);
        p2p_add_find.setOnClickListener(this);
        p2p_add_msg_back.setOnClickListener(this);
        p2p_add_qr_code.setOnClickListener(this);
        qrcode_back.setOnClickListener(this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        broadcastReceiver = presenter.setDirectBroadcastReceiver();
        registerReceiver(broadcastReceiver, DirectBroadcastReceiver.getIntentFilter());

        //本地缓存中取到语言
        lang = SharedPreferencesUtils.getString("P2P_LANG");
        // A missing or empty stored value is treated as "0", the same as a first run.
        if(TextUtils.isEmpty(lang)){
            lang = "0";
        }
        if(lang.equals("0")){
            lang_switch.setBackgroundResource(R.drawable.lang_switch_v);
        }else{
            lang_switch.setBackgroundResource(R.drawable.lang_switch_g);
        }
    }

    @Override
    public void initData() {
        StatusBarUtil.setStatusBarBackground(this, R.drawable.select_device_bg);
        LogUtils.log("P2PSendActivity------------------------initData()");

        //二维码初始化
        configViewFiderView(viewfinderView);
        // The helper must be built before onCreate is called on it; it is paused again at the end
        // of initData so the camera only runs after the QR button is pressed.
        initPreviewHelper();
        previewHelper.onCreate();

        //本地缓存中取到设备名称以及地址
        String address = SharedPreferencesUtils.getString("P2P_ADDRESS");
        String name = SharedPreferencesUtils.getString("P2P_NAME");
        // With a stored address the device is reconnected directly and no search runs; if that
        // connect fails, connectfailure starts one search instead.
        if(!TextUtils.isEmpty(address)){
            isDeviceAddress = true;
            mWifiP2pDevice = new WifiP2pDevice();
            mWifiP2pDevice.deviceName = name;
            mWifiP2pDevice.deviceAddress = address;
            LogUtils.log("initData() P2P_NAME:" + name + ",P2P_ADDRESS:" + address);
            presenter.connect(mWifiP2pDevice);
        }else{
            isDeviceAddress = false;
            createDialog(mRes.getString(R.string.searching_for_nearby_devices));
            presenter.find();
        }

        previewHelper.onPause();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly after the previous one are dropped before any branch runs.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.p2p_add_back: //返回提醒
                // When connected, going back first asks to disconnect; otherwise it goes straight
                // to WIFIP2PActivity.
                if(isDeviceConnect){
                    if (!isFinishing()) {
                        createConfirmPopu("return");
                    }
                }else{
                    startActivity(new Intent(mContext, WIFIP2PActivity.class));
                    finish();
                }
                break;
            case R.id.lang_switch:
                // Toggles the flag, e.g. "0" becomes "1" and shows the g drawable, and saves it at
                // once so the next send and the next start use it.
                if(lang.equals("0")){
                    lang = "1";
                    lang_switch.setBackgroundResource(R.drawable.lang_switch_g);
                }else{
                    lang = "0";
                    lang_switch.setBackgroundResource(R.drawable.lang_switch_v);
                }
                SharedPreferencesUtils.putString("P2P_LANG", lang);
                break;
            case R.id.p2p_add_find: //搜索设备
                // If the activity is finishing, the prompt is skipped and the search below still
                // starts.
                if (!wifiP2pEnabled && !isFinishing()) {
                    createWiFiConfirmPopu();
                    return;
                }
                createDialog(mRes.getString(R.string.searching_for_nearby_devices));
                // Old results are cleared before the new search so stale peers do not stay listed.
                wifiP2pDeviceList.clear();
                deviceAdapter.notifyDataSetChanged();
                presenter.find();
                break;
            case R.id.p2p_add_msg_back: //返回到列表
                if (!isFinishing()) {
                    createConfirmPopu("back");
                }
                break;
            case R.id.p2p_add_qr_code: //点击二维码
                StatusBarUtil.setStatusBarColor(this, R.color.black);
                // The search timeout is stopped so its toast does not appear over the scanner, and
                // isQRCode is set before resuming so the lifecycle methods manage the camera.
                stopTime();
                isQRCode = true;
                send_layout.setVisibility(View.GONE);
                send_layout2.setVisibility(View.VISIBLE);
                previewHelper.onResume();
                break;
            case R.id.qrcode_back:
                // The flag is cleared before pausing so a later onResume does not restart the
                // camera.
                isQRCode = false;
                previewHelper.onPause();
                send_layout.setVisibility(View.VISIBLE);
                send_layout2.setVisibility(View.GONE);
                StatusBarUtil.setStatusBarBackground(this, R.drawable.select_device_bg);
                break;

            default:
                break;
        }
    }

    /**
     * 解析二维码结果
     */
    private OnDecodedResultListener onDecodeListener = new OnDecodedResultListener() {
        @Override
        public void onDecodedResult(Result result) {
            // Scanning is paused first so one code gives one send; when the result is null the
            // status bar is restored but the scanner page stays shown.
            previewHelper.onPause();
            StatusBarUtil.setStatusBarBackground(P2PSendActivity.this, R.drawable.select_device_bg);
            if (result != null) {
                send_layout.setVisibility(View.VISIBLE);
                send_layout2.setVisibility(View.GONE);

                // Example: lang "1" and scanned text "abc" give "1_abc".
                final String str = lang + "_" + result.getText();
                LogUtils.log("发送数据 onDecodedResult:result:" + str);
                // Without stored connection info nothing is sent and no toast appears.
                if(wifiP2pInfo != null){
                    new WifiClientSendTask(mContext, str, new WifiClientSendTask.IP2PSend() {
                        @Override
                        public void onPostExecute(Boolean result) {
                            // True shows the success toast, false asks the user to check the
                            // switch on the sharing side.
                            if(result){
                                ToastUtils.showToast(mRes.getString(R.string.send_success));
                            }else{
                                ToastUtils.showToast(mRes.getString(R.string.check_the_shared_end_switch));
                            }
                        }
                    }).execute(wifiP2pInfo.groupOwnerAddress.getHostAddress());
                }
            }
        }
    };

    /**
     * Wires the camera surface, the viewfinder and the decode listener into one helper; it must
     * run before previewHelper.onCreate().
     */
    private void initPreviewHelper() {
        previewHelper = new PreviewHelper();
        previewHelper.setScanType(1);
        previewHelper.setActivity(this);
        previewHelper.setSurfaceHolder(surfaceView.getHolder());
        previewHelper.setViewfinderView(viewfinderView);
        previewHelper.setOnDecodedResultListener(onDecodeListener);
    }

    /**
     * Sets the viewfinder's animation, corner look and scan line; the ten colours pair with the
     * ten percent stops, their alpha rising toward the middle stop and falling after it.
     */
    private void configViewFiderView(ViewfinderView viewfinderView) {
        viewfinderView.setAnimatorDuretion(1500);
        viewfinderView.setConorColor(Color.GREEN);
        viewfinderView.setCornorLength(60);
        viewfinderView.setLineColors(new int[]{Color.argb(0x0A, 0x9B, 0xFF, 0x3c),
                Color.argb(0x1E, 0x9B, 0xFF, 0x3c), Color.argb(0x32, 0x9B, 0xFF, 0x3c),
                Color.argb(0x46, 0x9B, 0xFF, 0x3c), Color.argb(0x5A, 0x9B, 0xFF, 0x3c),
                Color.argb(0x46, 0x9B, 0xFF, 0x3c), Color.argb(0x32, 0x9B, 0xFF, 0x3c),
                Color.argb(0x1E, 0x9B, 0xFF, 0x3c), Color.argb(0x0A, 0x9B, 0xFF, 0x3c), Color.argb(0x05, 0x9B, 0xFF, 0x3c)});
        viewfinderView.setLinePercents(new float[]{0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f});

    }

    /**
     * Confirming disconnects in both cases; "return" also goes back to WIFIP2PActivity, while
     * "back" stays here and disconnectSuccess restores the list.
     */
    public void createConfirmPopu(final String type) {
        ConfirmPopu confirmPopu = new ConfirmPopu(mContext, mRes.getString(R.string.wifi_return_tip), new ConfirmPopu.IConfirmPopu() {
            @Override
            public void confirm() {
                presenter.disconnect();
                isDeviceConnect = false;

                if(type.equals("return")){
                    startActivity(new Intent(mContext, WIFIP2PActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Confirming opens the system Wi-Fi settings when the presenter reports a manager and channel;
     * otherwise it shows a toast that Wi-Fi Direct is not available.
     */
    public void createWiFiConfirmPopu() {
        ConfirmPopu confirmPopu = new ConfirmPopu(mContext, mRes.getString(R.string.wifi_p2p_switch_tip), new ConfirmPopu.IConfirmPopu() {
            @Override
            public void confirm() {
                if (presenter.isWifiP2pManagerAndChannel()) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(mRes.getString(R.string.not_wifi_direct_tip));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is paused only if the scanner page was active.
        if (previewHelper != null && isQRCode) {
            previewHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the scanner only if the QR screen is still the one shown.
        if (previewHelper != null && isQRCode && send_layout2.getVisibility() == View.VISIBLE) {
            previewHelper.onResume();
        }
    }

    /**
     * 连接成功
     */
    @Override
    public void connectSuccess() {
        // With no known device the layouts stay unchanged; clearing isDeviceAddress keeps a later
        // failure from starting the fallback search.
        if (mWifiP2pDevice != null) {
            p2p_add_msg_num.setText(mWifiP2pDevice.deviceName);
            p2p_add_msg_layout.setVisibility(View.VISIBLE);
            p2p_add_list_layout.setVisibility(View.GONE);
            find_layout.setVisibility(View.INVISIBLE);
            isDeviceAddress = false;
        }
    }

    @Override
    public void connectfailure(String reason) {
        dismissDialog();
        LogUtils.log("connectfailure:" + isDeviceAddress);
        // The fallback search runs once, because the flag is cleared right after.
        if(isDeviceAddress){
            createDialog(mRes.getString(R.string.re_search_nearby_devices));
            presenter.find();
            isDeviceAddress = false;
        }
    }

    @Override
    public void findSuccess() {
        // Waits 15000 ms; handler case 101 then closes the dialog and picks a toast by whether any
        // peer was found.
        startTime(15000, handler); //搜索设备时间限制
    }

    @Override
    public void disconnectSuccess() {
        // Returns to the list and, unless the activity is finishing, starts a new search.
        ToastUtils.warning(mRes.getString(R.string.exit_success));
        isDeviceConnect = false;
        p2p_add_msg_layout.setVisibility(View.GONE);
        p2p_add_list_layout.setVisibility(View.VISIBLE);
        find_layout.setVisibility(View.VISIBLE);
        if (!isFinishing()) {
            createDialog(mRes.getString(R.string.searching_for_nearby_devices));
            presenter.find();
        }
    }

    @Override
    public void failure(String msg) {
        ToastUtils.warning(msg);
        dismissDialog();
    }

    @Override
    public void wifiP2pEnabled(boolean enabled) {
        wifiP2pEnabled = enabled;
        LogUtils.log("wifiP2pEnabled():wifiP2pEnabled=" + wifiP2pEnabled);
        // Each report of P2P being off schedules the Wi-Fi prompt 500 ms later.
        if(!wifiP2pEnabled){
            startWiFiTime(500, handler);
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        dismissDialog();
        // The peer list is emptied once connected, since the details page replaces it.
        wifiP2pDeviceList.clear();
        deviceAdapter.notifyDataSetChanged();
        LogUtils.log("onConnectionInfoAvailable() groupFormed: " + info.groupFormed + ", isGroupOwner: " + info.isGroupOwner + ",getHostAddress: " + info.groupOwnerAddress.getHostAddress());

        // The text is built only for the log line below.
        StringBuilder sp = new StringBuilder();
        if (mWifiP2pDevice != null) {
            sp.append("连接的设备名：");
            sp.append(mWifiP2pDevice.deviceName);
            sp.append("\n");
            sp.append("连接的设备的地址：");
            sp.append(mWifiP2pDevice.deviceAddress);
        }
        sp.append("\n");
        sp.append("是否群主：");
        sp.append(info.isGroupOwner ? "是群主" : "非群主");
        sp.append("\n");
        sp.append("群主IP地址：");
        sp.append(info.groupOwnerAddress.getHostAddress());
        LogUtils.log("onConnectionInfoAvailable():" + sp.toString());

        isDeviceConnect = true;

        //保存设备名称与地址
        if (mWifiP2pDevice != null) {
            SharedPreferencesUtils.putString("P2P_NAME", mWifiP2pDevice.deviceName);
            SharedPreferencesUtils.putString("P2P_ADDRESS", mWifiP2pDevice.deviceAddress);
        }

        // Info is kept only as a client, because the QR text is sent to the group owner's address.
        if (info.groupFormed && !info.isGroupOwner) {
            wifiP2pInfo = info;
        }
    }

    @Override
    public void onDisconnection() {
        ToastUtils.warning(mRes.getString(R.string.wi_fi_p2p_completed_tip3));
        // Resets connection state, shows the list again and starts a new search.
        wifiP2pDeviceList.clear();
        deviceAdapter.notifyDataSetChanged();
        wifiP2pInfo = null;
        isDeviceConnect = false;
        p2p_add_msg_layout.setVisibility(View.GONE);
        p2p_add_list_layout.setVisibility(View.VISIBLE);
        find_layout.setVisibility(View.VISIBLE);
        createDialog(mRes.getString(R.string.searching_for_nearby_devices));
        presenter.find();
    }

    @Override
    public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
        LogUtils.log("onSelfDeviceAvailable() DeviceName: " + wifiP2pDevice.deviceName + "，DeviceAddress: " + wifiP2pDevice.deviceAddress + ",Status: " + wifiP2pDevice.status);
        // The local device name is filled into the string resource's format.
        String s = String.format(mContext.getResources().getString(R.string.wifi_p2p_local_number), wifiP2pDevice.deviceName);
        p2p_add_local_num.setText(s);
    }

    @Override
    public void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList) {
        // The contents are replaced rather than the reference, so the adapter keeps seeing the
        // same list.
        this.wifiP2pDeviceList.clear();
        this.wifiP2pDeviceList.addAll(wifiP2pDeviceList);
        deviceAdapter.notifyDataSetChanged();
        dismissDialog();
    }


    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.connecting));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }


    /**
     * 注册刷新界面的handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: //搜索设备超时
                    LogUtils.log("handleMessage: PhotoCommon.DIALOG_DISMISS");
                    dismissDialog(); //取消dialog
                    stopTime();
                    // Example: three peers found gives the success toast, none gives the warning.
                    if(wifiP2pDeviceList != null && wifiP2pDeviceList.size() > 0){
                        ToastUtils.success(mRes.getString(R.string.wi_fi_p2p_completed_tip));
                    }else{
                        ToastUtils.warning(mRes.getString(R.string.wi_fi_p2p_completed_tip2));
                    }
                    break;
                case WIFI_SWITCH:
                    // The timer is one-shot; stopping it only clears its references before the
                    // prompt is shown.
                    stopWiFiTime();
                    if (!isFinishing()) {
                        createWiFiConfirmPopu();
                    }
                    break;
            }
        }
    };


    /**
     * 开始计时 发送信息
     *
     * @param delay
     * @param mHandler
     */
    public void startTime(int delay, final Handler mHandler) {
        // Each call creates a new Timer whose task posts code 101 once after delay milliseconds,
        // from the timer's own thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.log("startTime:PhotoCommon.DIALOG_DISMISS");
                Message msg = mHandler.obtainMessage();
                msg.what = 101;
                mHandler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, delay);

    }

    /**
     * 停止计时
     */
    public void stopTime() {
        // Calling this when nothing is scheduled does nothing, thanks to the null checks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * WiFi是否开启
     *
     * @param delay
     * @param mHandler
     */
    public void startWiFiTime(int delay, final Handler mHandler) {
        // Same pattern as startTime, posting WIFI_SWITCH once after delay milliseconds.
        wifiTimer = new Timer();
        wifiTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.log("startWiFiTime:WIFI_SWITCH");
                Message msg = mHandler.obtainMessage();
                msg.what = WIFI_SWITCH;
                mHandler.sendMessage(msg);
            }
        };
        wifiTimer.schedule(wifiTimerTask, delay);

    }

    public void stopWiFiTime() {
        if (wifiTimer != null) {
            wifiTimer.cancel();
            wifiTimer = null;
        }
        if (wifiTimerTask != null) {
            wifiTimerTask.cancel();
            wifiTimerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are stopped so no message arrives after destroy; the peer is disconnected only if
        // connected, and the receiver is unregistered last.
        stopTime();
        stopWiFiTime();
        if(isDeviceConnect){
            presenter.disconnect();
        }
        if (previewHelper != null) {
            previewHelper.beepAndViravle();
            previewHelper.onDestroy();
        }
        unregisterReceiver(broadcastReceiver);
    }
}
