/*
 * Collects and submits a password in three cases set by setMsg: type "1" sets one while binding a
 * phone, type "3" with showOriginalPwd changes it using the old one, and type "3" without it
 * resets it with a phone and SMS code. getData clears the form and asks SettingsPwdPresenter to
 * watch the fields. The presenter answers through onInputPwdSuccess and onInputPwdFail, which flip
 * the sub flag that gates submission. When a bind or update succeeds, the fragment posts
 * SETTINGS_MAIN_SHOW on EventBus to return to the main settings screen.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.SettingsPwdContract;
import com.zalsalia.qianzhou.presenter.SettingsPwdPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入密码
 */
public class SettingsPwdFragment extends BaseFragment implements SettingsPwdContract.ISettingsPwdView {
    private static SettingsPwdFragment fragment;
    LinearLayout linear_pwd_back, linear_old_Pwd;
    private EditText edPassWord00, edPassWord01, edPassWord02;
    private String phone, code,type;
    private TextView tv_pwd_title;
    SettingsPwdPresenter presenter;
    private Button butSubmit;
    /**
     * Within type "3", picks between changing the password with the old one and resetting it with
     * an SMS code.
     */
    private boolean showOriginalPwd;//显示原密码
    /**
     * True only while the presenter's last report was onInputPwdSuccess. getData and
     * onInputPwdFail set it to false, and submitting is refused while it is false.
     */
    boolean sub = false;
    private TextView tvPasswordTitle;
    private View tvForgetPwd;

    /**
     * One shared instance is kept in a static field, so type, phone and code persist until the
     * next setMsg call.
     */
    public static SettingsPwdFragment getInstantiate() {
        if (fragment == null)
            fragment = new SettingsPwdFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_pwd;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns null; the presenter is created in initView and kept only in the presenter field.
        return null;
    }

    @Override
    public void initView(View view) {
        presenter = new SettingsPwdPresenter(this, mContext);
        linear_pwd_back = (LinearLayout) view.findViewById(R.id.linear_pwd_back);
        linear_old_Pwd = (LinearLayout) view.findViewById(R.id.linear_old_Pwd);
        tvPasswordTitle = (TextView) view.findViewById(R.id.tvPasswordTitle);
        tv_pwd_title = (TextView) view.findViewById(R.id.tv_pwd_title);
        edPassWord00 = (EditText) view.findViewById(R.id.edPassWord00);
        edPassWord01 = (EditText) view.findViewById(R.id.edPassWord01);
        edPassWord02 = (EditText) view.findViewById(R.id.edPassWord02);
        tvForgetPwd = (TextView) view.findViewById(R.id.tvForgetPwd);
        butSubmit = (Button) view.findViewById(R.id.butSubmit);
        linear_pwd_back.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        butSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            getData();
        }
    }

    public void getData() {
        // Every showing starts with empty fields and a grey button that cannot submit, so input
        // from an earlier visit is never sent again.
        edPassWord00.setText("");
        edPassWord01.setText("");
        edPassWord02.setText("");
        sub = false;
        butSubmit.setBackgroundResource(R.drawable.btn_gary);
        // Any other type, or none, leaves the titles and row visibility as they were last set.
        if (!TextUtils.isEmpty(type)&&type.equals("1")) {
            tv_pwd_title.setText(mRes.getString(R.string.input_password));
            tvPasswordTitle.setText("新  密  码 ：");
            tvForgetPwd.setVisibility(View.GONE);
            linear_old_Pwd.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(type)&&type.equals("3")) {
            // For example, type "3" with showOriginalPwd true shows the old-password row and the
            // forgot-password link.
            if (showOriginalPwd) {
                tv_pwd_title.setText(mRes.getString(R.string.update_password));
                tvPasswordTitle.setText(mRes.getString(R.string.new_pwd));
                tvForgetPwd.setVisibility(View.VISIBLE);
                linear_old_Pwd.setVisibility(View.VISIBLE);
            } else {
                tv_pwd_title.setText(mRes.getString(R.string.input_new_password));
                tvPasswordTitle.setText("密        码：");
                tvForgetPwd.setVisibility(View.GONE);
                linear_old_Pwd.setVisibility(View.GONE);
            }
        }
        // Hands the three fields, type and showOriginalPwd to the presenter, which reports
        // validity through onInputPwdSuccess and onInputPwdFail.
        presenter.onListerIsSubmit(edPassWord00, edPassWord01, edPassWord02, type, showOriginalPwd);
    }

    @Override
    public void onClick(View view) {
        if (PhotoCommon.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.butSubmit:
                if (!sub) {
                    ToastUtils.warning(mRes.getString(R.string.again_password_tip3));
                    return;
                }
                // The new password and its confirmation must match after trimming spaces.
                if (!edPassWord01.getText().toString().trim().equals(edPassWord02.getText().toString().trim())) {
                    ToastUtils.warning(mRes.getString(R.string.again_password_tip2));
                    return;
                }
                // Type "1" and the code-based reset send the code, the confirmation text and
                // phone. The old-password change sends the old password and edPassWord01 instead.
                switch (type) {
                    case "1":
                        presenter.onBindPhone(code, edPassWord02.getText().toString(), phone);
                        break;
                    case "3":
                        if (showOriginalPwd) {
                            if (TextUtils.isEmpty(edPassWord00.getText().toString())) {
                                ToastUtils.warning(mRes.getString(R.string.old_password_tip));
                                return;
                            }
                            presenter.onUpdateOldPwd(edPassWord00.getText().toString(), edPassWord01.getText().toString());
                        } else {
                            presenter.onUpdatePwdMsg(code, edPassWord02.getText().toString(), phone);
                        }
                        break;
                }
                PhotoUtils.hideKeyBoard(mContext, view);
                break;
            case R.id.linear_pwd_back:
                showSettingsMainFragment();
                PhotoUtils.hideKeyBoard(mContext, view);
                break;
            case R.id.tvForgetPwd:
                // Switches to the phone screen in recovery mode, passing "3" as the result and the
                // current phone in values.
                MessageEvent event = new MessageEvent();
                event.setRecode("SETTINGS_BIND_PHONE_SHOW");
                event.setResult("3");
                event.setValues(phone);
                EventBus.getDefault().post(event);
                break;
        }
    }

    /**
     * Must run before the fragment is shown, since getData and onClick read these fields.
     */
    public void setMsg(String type, String phone, String code, boolean showOriginalPwd) {
        LogUtils.log("--SettingsPwdFragment setMsg() type:" + type + ",phone:" + phone + "showOriginalPwd:" + showOriginalPwd);
        this.type=type;
        this.phone = phone;
        this.code = code;
        this.showOriginalPwd = showOriginalPwd;
    }

    @Override
    public void onInputPwdSuccess() {
        sub = true;
        butSubmit.setBackgroundResource(R.drawable.btn_blue);
    }

    @Override
    public void onInputPwdFail() {
        sub = false;
        butSubmit.setBackgroundResource(R.drawable.btn_gary);
    }

    @Override
    public void onBindPhoneSuccess() {
        showSettingsMainFragment();
    }

    @Override
    public void onUpdatePwdSuccess() {
        showSettingsMainFragment();
    }

    public void showSettingsMainFragment() {
        MessageEvent event = new MessageEvent();
        event.setRecode("SETTINGS_MAIN_SHOW");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String s) {
        ToastUtils.showToast(s);
    }
}
