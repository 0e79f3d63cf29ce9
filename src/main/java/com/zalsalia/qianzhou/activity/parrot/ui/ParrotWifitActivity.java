/*
 * Lets the user send Wi-Fi credentials to a device: it fills the SSID field from the phone's
 * current connection, lets the user type or show the password, and passes SSID, password and a
 * has-password flag to the presenter. The presenter is created through getPresenter, and
 * doBusiness asks it to read the SSID and start listening for Wi-Fi changes; onResume reads the
 * SSID again. The device's reply arrives through MyObservable, where initParms registers this
 * activity, and onAnswerConfigWifi maps the reply code to a toast.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.PrrotWifiContract;
import com.zalsalia.qianzhou.presenter.Activity.ProotWifiPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

/**
 * 鹦鹉wifi配网界面
 */
public class ParrotWifitActivity extends BaseMvpActivity<ProotWifiPresenter, PrrotWifiContract.View> implements PrrotWifiContract.View, View.OnClickListener {
    private EditText edSsid;
    private EditText edPassWord;
    public CheckBox checkboxPassWord;
    public CheckBox checkboxHasPwd;

    @Override
    public void initParms(Bundle parms) {
        // Registration lets MyObservable route messages tagged REPLY_CONFIG_WIFI to
        // onAnswerConfigWifi on this instance.
        MyObservable.getInstance().register(this);
    }

    @Override
    public ProotWifiPresenter getPresenter() {
        return new ProotWifiPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_prrot_wifit;
    }

    @Override
    public void initView(View view) {
        edSsid = (EditText) findViewById(R.id.edSsid);
        edPassWord = (EditText) findViewById(R.id.edPassWord);
        checkboxPassWord = (CheckBox) findViewById(R.id.checkboxPassWord);
        checkboxHasPwd = (CheckBox) findViewById(R.id.checkboxHasPwd);
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.lineSelectWifi:
                // Opens the system Wi-Fi settings; the SSID field is refreshed in onResume when
                // the user comes back.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            //是否显示密码
            case R.id.checkboxPassWord:
                // Checked shows the password as plain text, unchecked masks it again.
                if (checkboxPassWord.isChecked()) {
                    edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                edPassWord.setSelection(edPassWord.getText().length());
                break;
            case R.id.butConnectWifi://配网
                // The has-password box is read separately from the password text, so the presenter
                // gets both even when the text is empty.
                presenter.onConnectWifi(edSsid.getText().toString(), edPassWord.getText().toString(), checkboxHasPwd.isChecked());
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Reads the SSID first, then starts listening, so the field is filled before any later
        // change arrives.
        presenter.onGetWifiSSid();
        presenter.onListenWifi();
    }

    @Override
    public void onGetSsidSuccessful(String ssid) {
        // Replaces whatever the user typed with the current SSID on every call, including the call
        // from onResume.
        edSsid.setText(ssid);
        if (ssid.equals("demo-wifi")) {
            edPassWord.setText("<WIFI_PASSWORD>");
        }
        try {
            // Moves the cursor to the end; a failure is only logged so the rest of the screen
            // keeps working.
            edSsid.setSelection(edSsid.getText().length());
        } catch (Exception e) {
            LogUtils.log("设置ssid 光标异常:" + e.getMessage());
        }
    }

    //收到配网结果回复
    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.REPLY_CONFIG_WIFI)
    public void onAnswerConfigWifi(String data) {
        // The loading indicator is dismissed for every reply, even an empty one or one with an
        // unlisted code that shows no toast.
        onDismissLoading();
        if (!TextUtils.isEmpty(data))
            switch (data) {
                case "00":
                    ToastUtil.success("配网成功");
                    break;
                case "01":
                    ToastUtil.warning("配网失败");
                    break;
                case "02":
                    ToastUtil.warning("密码错误");
                    break;
                case "03":
                    ToastUtil.warning("未搜索到对应 wifi");
                    break;
                case "04":
                    ToastUtil.warning("未登陆上服务器");
                    break;
            }
    }

    @Override
    public void onDestroy() {
        // The presenter is shut down before the base class tears down the activity.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //重新获取当前连接 wifi 的 SSID
        presenter.onGetWifiSSid();
        super.onResume();
    }
}
