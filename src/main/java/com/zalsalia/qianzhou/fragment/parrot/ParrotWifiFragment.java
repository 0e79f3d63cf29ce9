/*
 * Lets the user send Wi-Fi credentials to the parrot device identified by pid. On first load and
 * each time the fragment is shown again, the presenter fills the network name field with the
 * current SSID through onGetSsidSuccessful and starts listening for Wi-Fi changes. Connect passes
 * the typed name, the password and the has-password checkbox to the presenter. onAnswerConfigWifi
 * closes the loading dialog and turns the device's two-character answer code into a toast.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.ParrotWifiContract;
import com.zalsalia.qianzhou.presenter.ParrotWifiPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ParrotWifiFragment extends BaseFragment implements ParrotWifiContract.IParrotWifiView {

    /**
     * Static single instance returned by getInstantiate.
     */
    private static ParrotWifiFragment fragment = null;
    ParrotWifiPresenter presenter;
    ImageButton parrot_wifi_back, parrot_wifi_connect;
    EditText parrot_wifi_edit_name, parrot_wifi_edit_pwd;
    LinearLayout parrot_wifi_select_layout;
    CheckBox parrot_wifi_select_pwd,parrot_wifi_hasPwd;
    String pid;

    public static ParrotWifiFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotWifiFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_wifi;
    }


    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        // The presenter built here is the one bindPresenter returns from then on.
        presenter = new ParrotWifiPresenter(this, mContext);
        parrot_wifi_back = view.findViewById(R.id.parrot_wifi_back);
        parrot_wifi_edit_name = view.findViewById(R.id.parrot_wifi_edit_name);
        parrot_wifi_edit_pwd = view.findViewById(R.id.parrot_wifi_edit_pwd);
        parrot_wifi_connect = view.findViewById(R.id.parrot_wifi_connect);
        parrot_wifi_select_layout = view.findViewById(R.id.parrot_wifi_select_layout);
        parrot_wifi_select_pwd = view.findViewById(R.id.parrot_wifi_select_pwd);
        parrot_wifi_hasPwd = view.findViewById(R.id.parrot_wifi_hasPwd);
        parrot_wifi_back.setOnClickListener(this);
        parrot_wifi_connect.setOnClickListener(this);
        parrot_wifi_select_pwd.setOnClickListener(this);

        parrot_wifi_select_layout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter.onGetWifiSSid();
        presenter.onListenWifi();
    }

    @Override
    public void onHidden(boolean hidden) {
        // SSID lookup and the listener are restarted every time the fragment becomes visible, not
        // only on first load.
        if (!hidden) {
            presenter.onGetWifiSSid();
            presenter.onListenWifi();
        }
    }



    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.parrot_wifi_back:
                MessageEvent event = new MessageEvent();
                event.setRecode("PARROT_MAIN_SHOW");
                event.setResult(pid);
                EventBus.getDefault().post(event);
                break;
            case R.id.parrot_wifi_connect:
                // Without a pid nothing is sent and a device-not-found warning is shown; the
                // fields are read exactly as typed, empty strings included.
                if (TextUtils.isEmpty(pid)) {
                    ToastUtils.warning(mRes.getString(R.string.parrot_device_not_found));
                } else {
                    presenter.onConnectWifi(parrot_wifi_edit_name.getText().toString(), parrot_wifi_edit_pwd.getText().toString(),parrot_wifi_hasPwd.isChecked());
                }
                break;
            case R.id.parrot_wifi_select_layout:
                // Uses the platform action string for the system Wi-Fi settings screen.
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
                break;

            case R.id.parrot_wifi_select_pwd:
                // The show-password checkbox switches the same text between plain and masked
                // display.
                if (parrot_wifi_select_pwd.isChecked()) {
                    parrot_wifi_edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    parrot_wifi_edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation can move the cursor, so it is put back at the end of
                // the password.
                parrot_wifi_edit_pwd.setSelection(parrot_wifi_edit_pwd.getText().length());
                break;
        }
    }

    @Override
    public void onGetSsidSuccessful(String ssid) {
        parrot_wifi_edit_name.setText(ssid);
        if(ssid.equals("example_wifi")) {
            parrot_wifi_edit_pwd.setText("WIFI_PASSWORD_PLACEHOLDER");
        }
        try {
            // Places the cursor after the SSID; any exception while doing so is logged and
            // otherwise ignored.
            parrot_wifi_edit_name.setSelection(parrot_wifi_edit_name.getText().length());
        } catch (Exception e) {
            LogUtils.log("设置ssid 光标异常:"+e.getMessage());
        }
    }

    /**
     * @param anwser  00 - 配网成功   01- 配网失败   02- 密码错误     03- 未搜索到对应wifi    04- 未登陆上服务器
     */
    public void onAnswerConfigWifi(String anwser) {
        // The dialog closes before the code is checked, so an empty, null or unlisted answer ends
        // the wait with no toast.
        onDismissLoading();
        LogUtils.log("鹦鹉配网返回：onAnswerConfigWifi anwser:" + anwser);
        if(!TextUtils.isEmpty(anwser)){
            switch (anwser) {
                case "00":
                    ToastUtils.success("配网成功");
                    break;
                case "01":
                    ToastUtils.warning("配网失败");
                    break;
                case "02":
                    ToastUtils.warning("密码错误");
                    break;
                case "03":
                    ToastUtils.warning("未搜索到对应 wifi");
                    break;
                case "04":
                    ToastUtils.warning("未登陆上服务器");
                    break;
            }
        }
    }

    @Override
    public void onShowLoading() {
        createDialog("开始配网...");
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

}
