/*
 * Shows the current user's bound phone and opens either the phone-change or the password-change
 * screen, passing that phone along. onResume reads the phone from AccountManager into the field
 * phone, and onClick refuses both actions while it is empty.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.utils.ToastUtil;

/**
 * Account and safety: change the bound phone number or the password. Both need a bound phone.
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPhone;
    private String phone;

    public static Intent buildIntent(Context context) {
        return new Intent(context, AccountSafeActivity.class);
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = getString(R.string.settings_account_safe);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_account_safe;
    }

    @Override
    public void initView(View view) {
        tvPhone = (TextView) findViewById(R.id.tvPhone);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return, so a changed phone shows.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        // With no user info, phone is null: the text is blank and both buttons are blocked.
        phone = userInfoBean == null ? null : userInfoBean.getPhone();
        tvPhone.setText(phone);
    }

    @Override
    public void onClick(View view) {
        // The check runs before the switch, so with no phone any click on this screen shows the
        // warning.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.warning(getString(R.string.not_phone_number));
            return;
        }
        switch (view.getId()) {
            case R.id.butPhone:
                // PhoneActivity gets type "2" and the current phone.
                startActivity(PhoneActivity.buildIntent(mContext, "2", phone));
                break;
            case R.id.butPassword:
                // No SMS code is passed, so PasswordActivity shows the old-password field and
                // changes the password with it; type "3" goes along unused on that path.
                startActivity(PasswordActivity.buildIntent(mContext, phone, null, "3"));
                break;
        }
    }
}
