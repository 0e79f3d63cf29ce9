/*
 * Shows the signed-in user's name and avatar and a status line for the Bluetooth link to a device,
 * and routes device actions from its buttons. In doBusiness the presenter is asked to watch the
 * Bluetooth state, start a BLE scan and drive the notice view, and its callbacks then update the
 * status text and record pidConnect. Wi-Fi setup, shutdown and the voice screens all need a
 * non-empty pidConnect before they run. The activity registers with MyObservable, which marks
 * onStartConfigWifi for START_CONFIG_WIFI and onUnBind for UNBIND_PID, and it posts Wi-Fi replies
 * back as REPLY_CONFIG_WIFI. On destroy, pidSelect is handed to the presenter.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.pillowtalk.PillowtalkActivity;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.ParrotContract;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.presenter.Activity.ParrotPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹦鹉主界面
 */

public class ParrotActivity extends BaseMvpActivity<ParrotPresenter, ParrotContract.View> implements ParrotContract.View, View.OnClickListener {

    private ImageView imageViewHead;
    private TextView tvName;
    private TextView tvMes;

    private View lineNotily;
    private TextView tvNotify;

    /**
     * Pid reported by the connected device, set in onGetPidSuccessful and reset to null on connect
     * or pid failure; each device action checks it and back returns it as the result.
     */
    private String pidConnect;
    /**
     * Pid picked in the device dialog or set by onBindSuccessful; it labels the selected dialog
     * entry and is passed to presenter.onDestroy.
     */
    private String pidSelect;

    @Override
    public ParrotPresenter getPresenter() {
        return new ParrotPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        // Registers with the shared MyObservable so the methods below that carry
        // MyObseverAnnotation are wired to their events.
        MyObservable.getInstance().register(this);
    }

    @Override
    public void initView(View view) {

        imageViewHead = findViewById(R.id.imageViewHead);
        tvName = findViewById(R.id.tvName);
        tvMes = findViewById(R.id.tvMes);
        lineNotily = findViewById(R.id.lineNotily);
        tvNotify = findViewById(R.id.tvNotify);

        // Television builds hide the record and message buttons, and other builds set them visible
        // explicitly.
        if (GlobalConfiguration.IS_TELEVISION){
            findViewById(R.id.butRecord).setVisibility(View.GONE);
            findViewById(R.id.butLiuyan).setVisibility(View.GONE);
        }else {
            findViewById(R.id.butRecord).setVisibility(View.VISIBLE);
            findViewById(R.id.butLiuyan).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        onSetUserInfo();
        // The presenter's isDestroy flag is cleared before the Bluetooth listener and the scan
        // start.
        presenter.isDestroy = false;
        presenter.onListenBlueToothIsOpen();
        presenter.onScanBle();
        presenter.onSetNotice(tvNotify);
        // The notice line holding tvNotify is only shown when IS_SHOW_LOG_PROTO is set.
        if (GlobalConfiguration.IS_SHOW_LOG_PROTO){
            lineNotily.setVisibility(View.VISIBLE);
        }else {
            lineNotily.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onSetUserInfo() {
        tvName.setText(AccountManager.getInstance().getUserInfo().getUsername());
        GlideUtil.loadAvatar(ParrotActivity.this, imageViewHead, AccountManager.getInstance().getUserInfo().getImg());
    }

    @Override
    public void onConnectSuccess(BleDevice device) {
        tvMes.setText("已连接蓝牙");
    }

    @Override
    public void onConnectFail(BleDevice device) {
        tvMes.setText("蓝牙失败");
        // Clearing the pid makes every device button warn that no device is connected.
        pidConnect = null;
    }

    @Override
    public void onStartScanble() {
        tvMes.setText("开始扫描设备...");
    }

    @Override
    public void onFindBle(int sum) {
        tvMes.setText("发现设备（" + sum + "台)");
    }

    /**
     * The payload must hold exactly three items in the order pid, Wi-Fi name, Boolean flag; a null
     * or differently sized payload is ignored, and a wrong element type throws ClassCastException
     * at the casts.
     */
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.START_CONFIG_WIFI)
    @Override
    public void onStartConfigWifi(Object... datas) {
        LogUtils.log("开始配置网络");
        if (datas == null || datas.length != 3) {
            return;
        }
        String pid = (String) datas[0];
        String wifi_name = (String) datas[1];
        Boolean is_disable2isPublic = (Boolean) datas[2];
        presenter.onConfigWifi(pid, wifi_name, is_disable2isPublic);
    }




    //连接成功，获取到Pid
    @Override
    public void onGetPidSuccessful(String pid) {
        this.pidConnect = pid;
        try {
            // Shows the last two hex digits of the pid as a three-digit decimal, so a pid ending
            // in "1A" gives 26 and displays #026.
            String pid_end = pid.substring(pid.length() - 2);
            int n2 = Integer.parseInt(pid_end, 16);
            String str2 = String.format("%03d", n2);
            tvMes.setText("已连接机灵鹦鹉(#" + str2 + ")");
        } catch (Exception e) {
            tvMes.setText("已连接机灵鹦鹉(#" + pid + ")");
        }
    }

    //失败
    @Override
    public void onGetPidFail() {
        this.pidConnect = null;
    }

    @Override
    public void onAnswerConfigWifi(String mes) {
        // Forwards the presenter's Wi-Fi reply over MyObservable to whichever registered observer
        // handles REPLY_CONFIG_WIFI.
        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.REPLY_CONFIG_WIFI, mes);
    }

    @Override
    public void onChangeDivice(Class activity) {

        // The pids are copied so the "(已选择)" suffix added below reaches only the dialog labels and
        // not the account data; with no pids no dialog is shown.
        List<String> yw_pids = AccountManager.getInstance().getUserInfo().yw_pids;
        List<String> mListString = new ArrayList<>();
        mListString.addAll(yw_pids);
        if (mListString.size() == 0) {
            return;
        }
        if (!TextUtils.isEmpty(pidSelect)) {
            if (mListString.contains(pidSelect)) {
                int index = mListString.indexOf(pidSelect);
                mListString.set(index, pidSelect + "(已选择)");
            }
        }
        String[] mStrings = (String[]) mListString.toArray(new String[mListString.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择设备");
        builder.setItems(mStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The pid is read from the account list, not the labelled copy, so it never
                // carries the suffix; indexes match because the copy keeps the same order.
                pidSelect = AccountManager.getInstance().getUserInfo().yw_pids.get(i);
                if (activity != null) {
                    // toIntent still passes pidConnect, not the pid just chosen.
                    toIntent(activity);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onBindSuccessful(String pid) {
        this.pidSelect = pid;
    }

    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.UNBIND_PID)
    @Override
    public void onUnBind(String pid) {
        LogUtils.log("解绑设备");
        // UNBIND_PID is posted by the device list after a delete, so this screen closes on it.
        finish();
    }

    /**
     * 蓝牙的开启状态
     *
     * @param open
     */
    @Override
    public void onBluetoothIsOpen(boolean open) {

        LogUtils.log("蓝牙开启关闭状态:" + open);

        // A closed adapter brings up a prompt whose confirm button opens the system Bluetooth
        // settings; the dialog is kept in show so a later open state can dismiss it.
        if (!open) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("亲，需要打开蓝牙才可以连接设备哦！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            show = builder.show();
        } else {

            // Once Bluetooth is on, a new scan starts and any prompt still showing is dismissed;
            // an exception from either step is caught and ignored.
            try {
                presenter.onScanBle();
                if (show != null) {
                    show.dismiss();
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Last Bluetooth prompt shown, or null if none has been shown.
     */
    AlertDialog show;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack: {
                // Back returns pidConnect, possibly null, under "pid" with RESULT_OK.
                Intent mIntent = new Intent();
                mIntent.putExtra("pid", pidConnect);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            }
            case R.id.butWifi: {
                if (!TextUtils.isEmpty(pidConnect)) {
                    Intent intent = new Intent(mContext, ParrotWifitActivity.class);
                    intent.putExtra("data", pidConnect);
                    startActivity(intent);
                } else {
                    ToastUtil.warning("未链接设备");
                }
                break;
            }
            case R.id.butShutdown: {
                if (!TextUtils.isEmpty(pidConnect)) {
                    presenter.onShutDown();
                } else {
                    ToastUtil.warning("未链接设备");
                }
                break;
            }
            case R.id.butDeviceList: {

                startActivityForResult(new Intent(mContext, ParrotDeviceListActivity.class),10015);

                break;
            }
            case R.id.butVoice: {
                toIntent(StartVoiceActivity.class);
                break;
            }
            case R.id.butRecord: {
                toIntent(VoiceActivity.class);
                break;
            }
            case R.id.butLiuyan: {
                // The message screen opens with an empty string and, unlike the other device
                // buttons, needs no connection.
                startActivity(PillowtalkActivity.toTHis(mContext,""));
                break;
            }

        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_prrot;
    }

    /**
     * Starts the given screen with pidConnect under "data", the key ParrotListActivity reads; with
     * no connected pid only a warning is shown.
     */
    private void toIntent(Class clas) {
        if (!TextUtils.isEmpty(pidConnect)) {
            Intent intent = new Intent(mContext, clas);
            intent.putExtra("data", pidConnect);
            startActivity(intent);
        } else {
            ToastUtil.warning("未发现链接的设备");
        }
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy(pidSelect);
        super.onDestroy();
    }
}
