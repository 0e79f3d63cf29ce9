/*
 * Configures the device's Wi-Fi: it fills in the phone's current network name, takes a password,
 * and asks the presenter to send both to the device identified by pid. On first load and on each
 * reshow it asks the presenter for the SSID and to listen for configuration replies.
 * onGetSsidSuccessful fills the name field, and onAnswerConfigWifi turns the reply code into a
 * toast. The password box can be shown or masked, the network can be changed in system settings,
 * and back posts an event with pid.
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.contract.ParrotWifiContract;
import com.zalsalia.qianzhou.photo.presenter.ParrotWifiPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ParrotWifiFragment extends BaseFragment implements ParrotWifiContract.IParrotWifiView {

    private static ParrotWifiFragment fragment;

    /**
     * One shared instance from a static field, so pid and the field contents persist across uses.
     */
    public static ParrotWifiFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotWifiFragment();
        }
        return fragment;
    }


    ParrotWifiPresenter presenter;
    String pid;

    ImageButton parrot_wifi_back;
    EditText parrot_wifi_edit_name;
    EditText parrot_wifi_edit_pwd;
    ImageButton parrot_wifi_connect;
    LinearLayout parrot_wifi_select_layout;
    CheckBox parrot_wifi_select_pwd;
    CheckBox parrot_wifi_hasPwd;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_wifi;
    }

    @Override
    public void initView(View view) {
        // Created here, so initData, onHidden and the connect tap need initView to have run first.
        presenter = new ParrotWifiPresenter(this,mContext);
        parrot_wifi_back = view.findViewById(R.id.parrot_wifi_back);
        parrot_wifi_edit_name = view.findViewById(R.id.parrot_wifi_edit_name);
        parrot_wifi_edit_pwd = view.findViewById(R.id.parrot_wifi_edit_pwd);
        parrot_wifi_connect = view.findViewById(R.id.parrot_wifi_connect);
        parrot_wifi_select_layout = view.findViewById(R.id.parrot_wifi_select_layout);
        parrot_wifi_select_pwd = view.findViewById(R.id.parrot_wifi_select_pwd);
        parrot_wifi_hasPwd = view.findViewById(R.id.parrot_wifi_hasPwd);

        parrot_wifi_back.setOnClickListener(this);
        parrot_wifi_connect.setOnClickListener(this);
        parrot_wifi_select_layout.setOnClickListener(this);
        parrot_wifi_select_pwd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter.onGetWifiSSid();      //获取WIFI名称
        presenter.onListenWifi();           //监听配网返回消息
    }

    @Override
    public void onHidden(boolean hidden) {
     if(!hidden){
         // Repeats both steps each time the fragment is shown again, so the name field is refilled
         // from the current network.
         presenter.onGetWifiSSid();      //获取WIFI名称
         presenter.onListenWifi();           //监听配网返回消息
     }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }


    public void setPid(String pid){
        this.pid = pid;
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            //返回键
            case R.id.parrot_wifi_back:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PARROT_MAIN_SHOW");
                messageEvent.setResult(pid);
                EventBus.getDefault().post(messageEvent);
                break;

            //开始配网
            case R.id.parrot_wifi_connect:
                // Sends the typed name and password, plus whether the network has a password;
                // without a pid only a warning is shown and nothing is sent.
                if(!TextUtils.isEmpty(pid)){
                    presenter.onConnectWifi(parrot_wifi_edit_name.getText().toString(),parrot_wifi_edit_pwd.getText().toString(),parrot_wifi_hasPwd.isChecked());
                }else{
                    ToastUtil.warning(mRes.getString(R.string.parrot_device_not_found));
                }
                break;

            //选择WIFI
            case R.id.parrot_wifi_select_layout:
                // Opens the system Wi-Fi settings so the user can pick another network; this tap
                // does not refresh the name field.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;

            //是否显示密码
            case R.id.parrot_wifi_select_pwd:
                // Checked shows the password as plain text; unchecked masks it.
                if(parrot_wifi_select_pwd.isChecked()){
                    parrot_wifi_edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    parrot_wifi_edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end of the text after the display mode changes.
                parrot_wifi_edit_pwd.setSelection(parrot_wifi_edit_pwd.getText().length());
                break;
        }
    }

    //获取wifi _ssid 成功
    @Override
    public void onGetSsidSuccessful(String ssid) {
        parrot_wifi_edit_name.setText(ssid);
        // When the SSID equals one fixed network name, a fixed password is prefilled as well.
        if(ssid.equals("example_wifi")){
            //设置默认wifi密码
            parrot_wifi_edit_pwd.setText("WIFI_PASSWORD_PLACEHOLDER");
        }
        // A failure to place the cursor is logged instead of breaking the screen.
        try {
            //设置光标
            parrot_wifi_edit_name.setSelection(parrot_wifi_edit_name.getText().length());
        }catch (Exception e){
            LogUtils.log("设置ssid 光标异常:"+e.getMessage());
        }

    }


    /**
     * 配网返回答复
     */
    public void onAnswerConfigWifi(String result) {
        // The loading dialog is closed on any reply, even an empty one.
        onDismissLoading();
    LogUtils.log("鹦鹉配网返回：onAnswerConfigWifi anwser:"+result);
        if (!TextUtils.isEmpty(result)) {
            int res = -1;
            // Maps the two-digit reply to 0 through 4; for example "02" becomes 2 and shows the
            // wrong-password toast, while any other string leaves res at -1, which matches no case
            // below, so no toast appears.
            switch (result) {
                case "00":
                    res = 0;
                    break;
                case "01":
                    res = 1;
                    break;
                case "02":
                    res = 2;
                    break;
                case "03":
                    res = 3;
                    break;
                case "04":
                    res = 4;
                    break;
            }
            //返回结果
            switch (res) {
                //成功
                case 0:
                    ToastUtil.success("配网成功");
                    break;

                //失败
                case 1:
                    ToastUtil.warning("配网失败");
                    break;

                //密码错误
                case 2:
                    ToastUtil.warning("密码错误");
                    break;

                //未搜索对应 wifi
                case 3:
                    ToastUtil.warning("未搜索到对应 wifi");
                    break;

                //未登陆上服务器
                case 4:
                    ToastUtil.warning("未登陆上服务器");
                    break;
            }
        }
    }

    @Override
    public void onShowLoading() {
        // The loading text announces that configuration has started.
        createDialog("开始配网...");
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtil.showToast(msg);
    }
}
