/*
 * Shows the user's name and avatar and drives Bluetooth discovery of a device through the
 * BlueDeviceUtils singleton, reporting progress in parrot_main_msg. initBlueDevice installs an
 * IBlueDevice callback whose methods update that text and set or clear pidConnect, the id of the
 * connected device. The buttons turn taps into EventBus MessageEvents whose record code names the
 * screen to show, several of them only when pidConnect is non-empty. Hiding the fragment sets the
 * helper's isDestroy flag, and showing it again clears the flag and reruns initBlueDevice.
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.photo.utils.BlueDeviceUtils;
import com.zalsalia.qianzhou.photo.utils.IBlueDevice;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ParrotMainFragment extends BaseFragment {
    /**
     * Shared instance created on the first getInstantiate call and returned on every later one.
     */
    private static ParrotMainFragment fragment;
    private ImageView parrot_main_icon;
    private TextView parrot_main_msg;
    private TextView parrot_main_name;
    private TextView parrot_main_hide;
    private ImageButton parrot_main_back;
    private ImageButton parrot_main_wifi;
    private ImageButton parrot_main_record;
    private ImageButton parrot_main_whisper;
    private ImageButton parrot_main_credits;
    private ImageButton parrot_main_boot_voice;
    /**
     * Bluetooth-off prompt, kept so that a later report that Bluetooth is on can dismiss it.
     */
    AlertDialog show;
    /**
     * Id of the connected device, or null; set by setPid and onGetPidSuccessful, cleared by
     * onGetPidFail and onConnectFail, and checked before scanning and before the wifi, record and
     * boot-voice actions.
     */
    public String pidConnect = null;

    public ParrotMainFragment() {
    }

    public static ParrotMainFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotMainFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_main;
    }

    @Override
    public void initView(View view) {
        parrot_main_back = (ImageButton) view.findViewById(R.id.parrot_main_back);
        parrot_main_wifi = (ImageButton) view.findViewById(R.id.parrot_main_wifi);
        parrot_main_record = (ImageButton) view.findViewById(R.id.parrot_main_record);
        parrot_main_whisper = (ImageButton) view.findViewById(R.id.parrot_main_whisper);
        parrot_main_credits = (ImageButton) view.findViewById(R.id.parrot_main_credits);
        parrot_main_boot_voice = (ImageButton) view.findViewById(R.id.parrot_main_boot_voice);
        parrot_main_icon = (ImageView) view.findViewById(R.id.parrot_main_icon);
        parrot_main_name = (TextView) view.findViewById(R.id.parrot_main_name);
        parrot_main_msg = (TextView) view.findViewById(R.id.parrot_main_msg);
        parrot_main_hide = (TextView) view.findViewById(R.id.parrot_main_hide);
        parrot_main_back.setOnClickListener(this);
        parrot_main_wifi.setOnClickListener(this);
        parrot_main_record.setOnClickListener(this);
        parrot_main_whisper.setOnClickListener(this);
        parrot_main_credits.setOnClickListener(this);
        parrot_main_boot_voice.setOnClickListener(this);
        // When GlobalConfiguration.IS_TELEVISION is set, the record and whisper buttons are
        // hidden.
        if(GlobalConfiguration.IS_TELEVISION) {
            parrot_main_record.setVisibility(View.GONE);
            parrot_main_whisper.setVisibility(View.GONE);
        } else {
            parrot_main_record.setVisibility(View.VISIBLE);
            parrot_main_whisper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        initBlueDevice();
    }

    public void setPid(String pidConnect) {
        this.pidConnect = pidConnect;
    }

    @Override
    public void onHidden(boolean hidden) {
        // Hiding sets the helper's isDestroy flag; showing again clears it and reruns
        // initBlueDevice, which installs the callback again and may start a new scan.
        if (hidden) {
            BlueDeviceUtils.getInstantiate().isDestroy = true;
        } else {
            LogUtils.log("蓝牙扫描 onHidden--------------------pidConnect:" + pidConnect);
            BlueDeviceUtils.getInstantiate().isDestroy = false;
            initBlueDevice();
        }
    }

    public void initBlueDevice() {
        // The name and avatar are refreshed from AccountManager's user info on every call.
        parrot_main_name.setText(AccountManager.getInstance().getUserInfo().getUsername());
        GlideUtil.loadAvatar(mContext, parrot_main_icon, AccountManager.getInstance().getUserInfo().getImg());
        // Callback through which BlueDeviceUtils reports scanning, connection, Bluetooth state,
        // pid lookup and wifi-config answers to this fragment.
        BlueDeviceUtils.getInstantiate().setIBlueDevice(new IBlueDevice() {
            @Override
            public void onStartScanble() {
                parrot_main_msg.setText(mRes.getString(R.string.start_scanning_device));
            }

            @Override
            public void onGetPidFail() {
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
            public void onFindBle(int count) {
                // The bluetooth_msg format string is filled with the device count as text; for
                // example, a count of 3 is inserted as "3".
                String s = String.format(mRes.getString(R.string.bluetooth_msg), String.valueOf(count));
                parrot_main_msg.setText(s);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice) {
                // A failed connection drops pidConnect and posts PARROT_WIFI_CONNECT_FAIL so
                // subscribers learn of it.
                parrot_main_msg.setText(mRes.getString(R.string.bluetooth_connection_failed));
                pidConnect = null;
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PARROT_WIFI_CONNECT_FAIL");
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
                parrot_main_msg.setText(mRes.getString(R.string.bluetooth_connected));
            }

            @Override
            public void onBluetoothIsOpen(boolean success) {
                LogUtils.log("蓝牙开启关闭状态:" + success);
                // With Bluetooth off, a dialog offers the system Bluetooth settings screen; its
                // negative button only closes it.
                if (!success) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("亲，需要打开蓝牙才可以连接设备哦！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    show = builder.show();
                } else {
                    //开始扫描
                    try {
                        BlueDeviceUtils.getInstantiate().onScanBle();
                        // Once scanning has started, the Bluetooth-off prompt is dismissed if one
                        // was shown; any exception from this block is caught and ignored.
                        if (show != null) {
                            show.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAnswerConfigWifi(String answer) {
                LogUtils.log("蓝牙扫描 onAnswerConfigWifi answer："+answer);
                // The device's wifi-config answer is forwarded unchanged as the result of a
                // PARROT_WIFI_MSG event.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PARROT_WIFI_MSG");
                messageEvent.setResult(answer);
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onGetPidSuccessful(String pid) {
                pidConnect = pid;
                try {
                    // The label shows the last two characters of pid read as hex and printed as a
                    // three-digit decimal: a pid ending in "1F" gives 31, shown as "031". If pid
                    // is shorter than two characters or they are not hex, the catch shows the
                    // whole pid instead.
                    String hexString = pid.substring(pid.length() - 2);
                    int number = Integer.parseInt(hexString, 16);
                    String hexadecimal = String.format("%03d", number);
                    parrot_main_msg.setText("已连接机灵鹦鹉(#" + hexadecimal + ")");
                } catch (Exception e) {
                    parrot_main_msg.setText("已连接机灵鹦鹉(#" + pid + ")");
                }
            }
        });
        // The isDestroy flag is cleared and Bluetooth state is watched on every call, but a scan
        // starts only when no pid is known yet, so a pid already set through setPid skips
        // scanning.
        BlueDeviceUtils.getInstantiate().isDestroy = false;
        BlueDeviceUtils.getInstantiate().onListenBlueToothIsOpen();
        if (TextUtils.isEmpty(pidConnect)) {
            BlueDeviceUtils.getInstantiate().onScanBle();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that PhotoCommon.isFastClick reports as too quick are dropped.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        MessageEvent messageEvent = new MessageEvent();
        switch (view.getId()) {
            case R.id.parrot_main_back:
                // Back always posts PARROT_ACTIVITY_BACK with pidConnect as its result, even when
                // it is null.
                messageEvent.setRecode("PARROT_ACTIVITY_BACK");
                messageEvent.setResult(pidConnect);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.parrot_main_wifi:
                // Wifi, record and boot-voice need a connected pid and otherwise show a warning
                // toast; record passes the pid inside a ParrotSoundBean rather than as the result.
                if (!TextUtils.isEmpty(pidConnect)) {
                    messageEvent.setRecode("PARROT_WIFI_SHOW");
                    messageEvent.setResult(pidConnect);
                    EventBus.getDefault().post(messageEvent);
                } else {
                    ToastUtil.warning("未链接设备");
                }
                break;
            case R.id.parrot_main_record:
                if (!TextUtils.isEmpty(pidConnect)) {
                    messageEvent.setRecode("PARROT_RECORD_SHOW");
                    ParrotSoundBean info = new ParrotSoundBean();
                    info.setPid(pidConnect);
                    messageEvent.setObject(info);
                    EventBus.getDefault().post(messageEvent);
                } else {
                    ToastUtil.warning("未发现链接的设备");
                }
                break;
            case R.id.parrot_main_whisper:
                // Whisper and credits are posted whether or not pidConnect is set, so their result
                // may be null.
                messageEvent.setRecode("PARROT_WHISPER_SHOW");
                messageEvent.setResult(pidConnect);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.parrot_main_credits:
                messageEvent.setRecode("PARROT_CREDITS_SHOW");
                messageEvent.setResult(pidConnect);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.parrot_main_boot_voice:
                if (!TextUtils.isEmpty(pidConnect)) {
                    messageEvent.setRecode("PARROT_VOICE_SHOW");
                    messageEvent.setResult(pidConnect);
                    EventBus.getDefault().post(messageEvent);
                } else {
                    ToastUtil.warning("未发现链接的设备");
                }
                break;
            default:
                break;
        }
    }
}
