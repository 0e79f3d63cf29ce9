/*
 * Chooses one of three password flows from the extras: an empty "code" shows the old-password
 * field and changes the password with it, a code with "type" "1" binds "phone" with the new
 * password, and a code with any other type resets it. The presenter watches the three fields and
 * sets sub through onInputPwdSuccess and onInputPwdFail, which also recolour the submit button.
 * Success from either presenter call, or a forgotten-password detour that returns RESULT_OK, ends
 * this screen with RESULT_OK.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.PasswordContract;
import com.zalsalia.qianzhou.presenter.Activity.PasswordPresenter;
import com.zalsalia.qianzhou.utils.ToastUtil;

/**
 * Sets a password. With an SMS code (from VerifyActivity), type "1" binds the phone with it and
 * "3" resets a forgotten one; without a code the old password changes it. Ends with RESULT_OK.
 */
public class PasswordActivity extends BaseMvpActivity<PasswordPresenter, PasswordContract.View> implements PasswordContract.View, View.OnClickListener {
    /**
     * edPassWord00 holds the old password, edPassWord01 the new one and edPassWord02 its repeat.
     */
    private EditText edPassWord00, edPassWord01, edPassWord02;
    private View butSubmit;
    private String phone, code, type;
    private boolean showOriginalPwd;
    /**
     * Set by the presenter's check of the fields: true when they may be submitted.
     */
    private boolean sub = false;

    public static Intent buildIntent(Context context, String phone, String code, String type) {
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public PasswordPresenter getPresenter() {
        return new PasswordPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        type = getIntent().getStringExtra("type");
        // A missing (null) code and an empty one both select the old-password flow.
        showOriginalPwd = TextUtils.isEmpty(code);
        if (showOriginalPwd) {
            customTitle = getString(R.string.update_password);
        } else {
            // Type "1" gets the title for a first password; any other type gets the title for a
            // new password.
            customTitle = getString("1".equals(type) ? R.string.input_password : R.string.input_new_password);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_password;
    }

    @Override
    public void initView(View view) {
        edPassWord00 = (EditText) findViewById(R.id.edPassWord00);
        edPassWord01 = (EditText) findViewById(R.id.edPassWord01);
        edPassWord02 = (EditText) findViewById(R.id.edPassWord02);
        butSubmit = findViewById(R.id.butSubmit);
        // In the code flows the old-password row and the forgot link are hidden, since the SMS
        // code takes the old password's place.
        if (!showOriginalPwd) {
            findViewById(R.id.lineOldPwd).setVisibility(View.GONE);
            findViewById(R.id.tvForgetPwd).setVisibility(View.GONE);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setOnClickListener() {
        // Hands the fields, the type and the flow to the presenter's watcher; sub stays false
        // until the presenter first reports valid input.
        presenter.onListerIsSubmit(edPassWord00, edPassWord01, edPassWord02, type, showOriginalPwd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butSubmit:
                if (!sub) {
                    ToastUtil.warning(getString(R.string.again_password_tip3));
                    return;
                }
                String pwd = edPassWord01.getText().toString();
                // The repeat is compared exactly and case-sensitively, so "abc1" and "ABC1" count
                // as different.
                if (!pwd.equals(edPassWord02.getText().toString())) {
                    ToastUtil.warning(getString(R.string.again_password_tip2));
                    return;
                }
                // Follows the same split as initParms: the old-password flow first, then type "1",
                // then any other type.
                if (showOriginalPwd) {
                    presenter.onUpdataPwdPriginalPwd(edPassWord00.getText().toString(), pwd);
                } else if ("1".equals(type)) {
                    presenter.onBindPhone(phone, code, pwd);
                } else {
                    presenter.onUpdataPwdMsg(phone, code, pwd);
                }
                // The keyboard is hidden after the request starts; the screen closes only when the
                // presenter reports success.
                hideSoftKeyboard();
                break;
            case R.id.tvForgetPwd:
                // PhoneActivity gets type "3" and the current phone; request 10 is matched in
                // onActivityResult.
                startActivityForResult(PhoneActivity.buildIntent(mContext, "3", phone), 10);
                break;
        }
    }

    @Override
    public void onInputPwdSuccess() {
        sub = true;
        // Only the background changes; the button stays clickable, so onClick checks sub itself.
        butSubmit.setBackgroundResource(R.drawable.btn_blue);
    }

    @Override
    public void onInputPwdFail() {
        sub = false;
        butSubmit.setBackgroundResource(R.drawable.btn_gary);
    }

    @Override
    public void onUpdataPwdSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindPhoneSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password was reset through the SMS code instead.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Passes the nested success on, so the caller sees RESULT_OK just as if the password
            // had changed here.
            setResult(RESULT_OK);
            finish();
        }
    }
}
