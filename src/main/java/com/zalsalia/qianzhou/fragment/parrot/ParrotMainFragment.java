/*
 * Runs the parrot device's main screen: it shows the signed-in user's name and avatar plus a
 * status line driven by Bluetooth callbacks, and turns button taps into MessageEvents posted on
 * EventBus. initBlueDevice runs at initData and each time the fragment is shown again. It passes a
 * callback to the BlueDeviceUtils singleton, then scans when no pid is known or reconnects a saved
 * BleDevice. pidConnect and mBleDevice are set by those callbacks and by setPid and cleared on
 * connection failure; they decide both what initBlueDevice does and which buttons may open their
 * screens. Hiding the fragment sets isDestroy on the Bluetooth helper, and showing it clears that
 * flag again.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.inter.IBlueDevice;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.BlueDeviceUtils;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ParrotMainFragment extends BaseFragment {

    /**
     * Single shared instance, so pidConnect and mBleDevice survive hiding and reshowing.
     */
    private static ParrotMainFragment fragment;

    private ImageButton
            parrot_main_back, //返回
            parrot_main_wifi, //绑定怎加的设备WIFI
            parrot_main_record,//录制功能
            parrot_main_whisper,//悄悄话
            parrot_main_credits, //积分
            parrot_main_boot_voice;//预置音

    private ImageView parrot_main_icon;

    private TextView parrot_main_name, parrot_main_msg, parrot_main_hide;

    public static ParrotMainFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotMainFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_main;
    }

    /**
     * Id of the connected device. When it is empty or null, none is known: initBlueDevice scans,
     * and the wifi and preset-voice buttons are blocked.
     */
    public String pidConnect;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {

        parrot_main_back = view.findViewById(R.id.parrot_main_back);
        parrot_main_wifi = view.findViewById(R.id.parrot_main_wifi);
        parrot_main_record = view.findViewById(R.id.parrot_main_record);
        parrot_main_whisper = view.findViewById(R.id.parrot_main_whisper);
        parrot_main_credits = view.findViewById(R.id.parrot_main_credits);
        parrot_main_boot_voice = view.findViewById(R.id.parrot_main_boot_voice);

        parrot_main_icon = view.findViewById(R.id.parrot_main_icon);
        parrot_main_name = view.findViewById(R.id.parrot_main_name);
        parrot_main_msg = view.findViewById(R.id.parrot_main_msg);
        parrot_main_hide = view.findViewById(R.id.parrot_main_hide);

        parrot_main_back.setOnClickListener(this);
        parrot_main_wifi.setOnClickListener(this);
        parrot_main_record.setOnClickListener(this);
        parrot_main_whisper.setOnClickListener(this);
        parrot_main_credits.setOnClickListener(this);
        parrot_main_boot_voice.setOnClickListener(this);

        parrot_main_record.setVisibility(View.VISIBLE);
        parrot_main_whisper.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        initBlueDevice();
    }

    /**
     * Stores a pid supplied from outside. Once one is set, initBlueDevice no longer scans and
     * reconnects only when mBleDevice is also held.
     */
    public void setPid(String pid) {
        this.pidConnect = pid;
        LogUtils.log("蓝牙扫描 setPid--------------------pidConnect:" + pidConnect);
    }

    @Override
    public void onHidden(boolean hidden) {

        // Hiding only raises isDestroy on the helper. Showing again runs initBlueDevice, which
        // resets the flag to false and passes a new callback.
        if (hidden) {
            LogUtils.log("蓝牙扫描 出去 onHidden--------------------isDestroy:true");
            BlueDeviceUtils.getInstantiate().isDestroy = true;
        } else {
            LogUtils.log("蓝牙扫描 进入 onHidden--------------------isDestroy:false,pidConnect:" + pidConnect);

            initBlueDevice();
        }
    }

    /**
     * Device saved on a successful connection and cleared on failure; initBlueDevice uses it to
     * reconnect.
     */
    BleDevice mBleDevice = null;

    public void initBlueDevice() {

        // User info is read again on every call, so name and avatar follow the account each time
        // the screen is shown.
        parrot_main_name.setText(AccountManager.getInstance().getUserInfo().getUsername());
        GlideUtils.loadAvatar(mContext, parrot_main_icon,
                AccountManager.getInstance().getUserInfo().getImg());
        //绑定
        BlueDeviceUtils.getInstantiate().setIBlueDevice(new IBlueDevice() {
            @Override
            public void onStartScanble() {
                parrot_main_msg.setText(mRes.getString(R.string.start_scanning_device));
            }

            @Override
            public void onGetPidFail() {
                LogUtils.log("蓝牙扫描 onGetPidFail--------------------pidConnect:null");
                // Clearing the pid makes the next initBlueDevice scan instead of reconnecting.
                pidConnect = null;
            }

            @Override
            public void showDialog() {
                showOpenLocationDialog();
            }

            @Override
            public void closeDialog() {
                closeLocationDialog();
            }

            @Override
            public void onFindBle(int number) {
                String msg = String.format(mRes.getString(R.string.bluetooth_msg), String.valueOf(number));
                parrot_main_msg.setText(msg);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice) {
                LogUtils.log("蓝牙扫描 onConnectFail--------------------pidConnect:null");

                // Both pid and device are dropped, so the next initBlueDevice starts a fresh scan,
                // and PARROT_WIFI_CONNECT_FAIL lets subscribers know the link failed.
                parrot_main_msg.setText(mRes.getString(R.string.bluetooth_connection_failed));
                pidConnect = null;
                mBleDevice = null;

                MessageEvent event = new MessageEvent();
                event.setRecode("PARROT_WIFI_CONNECT_FAIL");
                EventBus.getDefault().post(event);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
                //保存该对象
                mBleDevice = bleDevice;
                parrot_main_msg.setText(mRes.getString(R.string.bluetooth_connected));

            }

            @Override
            public void onBluetoothIsOpen(boolean flage) {
                LogUtils.log("蓝牙开启关闭状态:" + flage);
                // When Bluetooth is on, a scan starts and any earlier prompt is closed, with
                // exceptions from either step ignored. When it is off, a prompt appears whose
                // confirm button opens the system Bluetooth settings and whose cancel does
                // nothing.
                if (flage) {

                    try {
                        BlueDeviceUtils.getInstantiate().onScanBle();
                        if (show != null) {
                            show.dismiss();
                        }
                    } catch (Exception e) {
                    }

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                    builder.setMessage("亲，需要打开蓝牙才可以连接设备哦！");
                    builder.setPositiveButton(mRes.getString(R.string.confirm), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //打开系统蓝牙设置
                            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(mRes.getString(R.string.cancel), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // The dialog is kept in show so a later Bluetooth-on callback can dismiss it.
                    show = builder.show();

                }
            }

            @Override
            public void onAnswerConfigWifi(String ssid) {
                LogUtils.log("蓝牙扫描 onAnswerConfigWifi answer：" + ssid);

                // The ssid the device answers is forwarded as the result of a PARROT_WIFI_MSG
                // event.
                MessageEvent event = new MessageEvent();
                event.setRecode("PARROT_WIFI_MSG");
                event.setResult(ssid);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onGetPidSuccessful(String pid) {
                LogUtils.log("蓝牙扫描 onGetPidSuccessful--------------------pidConnect:" + pid);
                pidConnect = pid;

                // Example: a pid ending in "1A" gives 26, formatted as "026". A pid shorter than
                // two characters, or one whose last two characters are not hex, throws, and the
                // catch shows the whole pid instead.
                try {
                    //pid末两位按十六进制解析为编号
                    String index = String.format("%03d", Integer.parseInt(pid.substring(pid.length() - 2), 16));

                    parrot_main_msg.setText("已连接机灵鹦鹉(#" + index + ")");

                } catch (Exception e) {
                    parrot_main_msg.setText("已连接机灵鹦鹉(#" + pid + ")");
                }

            }
        });

        // isDestroy is cleared before listening, undoing the flag set when the fragment was
        // hidden.
        BlueDeviceUtils.getInstantiate().isDestroy = false;
        BlueDeviceUtils.getInstantiate().onListenBlueToothIsOpen();

        // With no pid a scan starts; with a pid and a saved device it reconnects; with a pid but
        // no saved device, neither happens.
        if (TextUtils.isEmpty(pidConnect)) {
            LogUtils.log("蓝牙扫描 initBlueDevice--------------------pidConnect:null");
            BlueDeviceUtils.getInstantiate().onScanBle();
        } else if (mBleDevice != null) {
            LogUtils.log("蓝牙扫描 initBlueDevice--------------------mBleDevice:null");
            //执行重连的操作
            BlueDeviceUtils.getInstantiate().onConnectBle(mBleDevice, 0, 5);
        }
    }

    /**
     * Last Bluetooth-off prompt, or null if none has been shown.
     */
    AlertDialog show;

    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored; otherwise each branch posts at most one event that carries
        // pidConnect.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        MessageEvent event = new MessageEvent();

        switch (v.getId()) {

            case R.id.parrot_main_back:
                event.setRecode("PARROT_ACTIVITY_BACK");
                event.setResult(pidConnect);
                EventBus.getDefault().post(event);
                break;
            case R.id.parrot_main_wifi:
                //wifi配置
                if (!TextUtils.isEmpty(pidConnect)) {
                    event.setRecode("PARROT_WIFI_SHOW");
                    event.setResult(pidConnect);
                    EventBus.getDefault().post(event);

                } else {
                    ToastUtils.warning("未链接设备");
                }

                break;
            case R.id.parrot_main_record:
                //录制
                event.setRecode("PARROT_RECORD_SHOW");
                // Record passes the pid inside a ParrotSoundBean object rather than as the result
                // string.
                ParrotSoundBean bean = new ParrotSoundBean();
                bean.setPid(pidConnect);

                event.setObject(bean);
                EventBus.getDefault().post(event);

                break;
            case R.id.parrot_main_whisper:
                //悄悄话
                event.setRecode("PARROT_WHISPER_SHOW");
                event.setResult(pidConnect);
                EventBus.getDefault().post(event);
                break;
            case R.id.parrot_main_credits:
                //积分
                event.setRecode("PARROT_CREDITS_SHOW");
                event.setResult(pidConnect);
                EventBus.getDefault().post(event);

                break;
            case R.id.parrot_main_boot_voice:
                if (!TextUtils.isEmpty(pidConnect)) {
                    event.setRecode("PARROT_VOICE_SHOW");
                    event.setResult(pidConnect);
                    EventBus.getDefault().post(event);
                } else {
                    ToastUtils.warning("未发现链接的设备");
                }

                break;
        }
    }
}
