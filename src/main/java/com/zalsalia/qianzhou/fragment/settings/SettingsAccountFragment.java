/*
 * Account settings screen that shows the signed-in user's phone number and leads on to the
 * bind-phone and change-password screens. userInfo is read from AccountManager in initData and
 * read again on every reshow. Both rows post an EventBus MessageEvent only when it holds a
 * non-empty phone number, and show the not_phone_number warning otherwise. The back row posts
 * SETTINGS_MAIN_SHOW.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingsAccountFragment extends BaseFragment {

    /**
     * Shared instance returned by getInstantiate.
     */
    private static SettingsAccountFragment fragment;
    LinearLayout linear_settings_account_back;
    RelativeLayout relative_account_phone;
    RelativeLayout relative_account_pwd;
    TextView tvPhone;

    /**
     * Snapshot taken from AccountManager; the click handlers read this field and do not ask
     * AccountManager again.
     */
    UserInfoBean userInfo;

    public static SettingsAccountFragment getInstantiate() {
        if (fragment == null) {
            fragment = new SettingsAccountFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_account;
    }

    @Override
    public void initView(View rootView) {
        linear_settings_account_back = rootView.findViewById(R.id.linear_settings_account_back);
        relative_account_phone = rootView.findViewById(R.id.relative_account_phone);
        relative_account_pwd = rootView.findViewById(R.id.relative_account_pwd);
        tvPhone = rootView.findViewById(R.id.tvPhone);
        relative_account_phone.setOnClickListener(this);
        relative_account_pwd.setOnClickListener(this);
        linear_settings_account_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userInfo = AccountManager.getInstance().getUserInfo();
        // With no user info, the phone text keeps whatever it already showed.
        if (userInfo != null) {
            tvPhone.setText(userInfo.getPhone());
        }
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            // Reading it again on reshow lets a phone number changed on another screen appear
            // here.
            userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                tvPhone.setText(userInfo.getPhone());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped.
        if (PhotoCommon.isFastClick()) return;
        switch (v.getId()) {
            case R.id.linear_settings_account_back:
                MessageEvent back = new MessageEvent();
                back.setRecode("SETTINGS_MAIN_SHOW");
                EventBus.getDefault().post(back);
                break;
            case R.id.relative_account_phone:
                // A missing user or an empty phone blocks the action and shows not_phone_number
                // instead.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
                    MessageEvent phone = new MessageEvent();
                    phone.setRecode("SETTINGS_BIND_PHONE_SHOW");
                    // The two events lay out their data differently. Here result holds "2" and
                    // values holds the phone, while the password event puts "3" in object and the
                    // phone in result, so each receiver has to read its own fields.
                    phone.setResult("2");
                    phone.setValues(userInfo.getPhone());
                    EventBus.getDefault().post(phone);
                } else {
                    ToastUtils.warning(getString(R.string.not_phone_number));
                }
                break;
            case R.id.relative_account_pwd:
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
                    MessageEvent pwd = new MessageEvent();
                    pwd.setRecode("SETTINGS_PWD_SHOW");
                    pwd.setObject("3");
                    pwd.setResult(userInfo.getPhone());
                    // values is cleared on purpose and show is set to true, so the password screen
                    // gets the phone only through result.
                    pwd.setValues(null);
                    pwd.setShow(true);
                    EventBus.getDefault().post(pwd);
                } else {
                    ToastUtils.warning(getString(R.string.not_phone_number));
                }
                break;
        }
    }
}
