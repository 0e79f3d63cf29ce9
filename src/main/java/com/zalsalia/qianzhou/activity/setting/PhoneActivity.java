/*
 * Phone step of binding a phone, changing the bound phone or recovering a password. The intent
 * extras fill type and phone. initView picks the title and hint from type and prefills the field.
 * A tap or a resend event asks the presenter for a code. The countdown callbacks share startTime
 * with onGetMesCode to block early resends. A RESULT_OK from request 10017 closes this screen with
 * RESULT_OK as well.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.PhoneContract;
import com.zalsalia.qianzhou.presenter.Activity.PhonePresenter;
import com.zalsalia.qianzhou.utils.ToastUtil;

/**
 * Asks for a phone number and sends it an SMS code; the presenter then opens VerifyActivity.
 * type "1" binds a phone, "2" changes the bound phone and "3" resets a forgotten password.
 */
public class PhoneActivity extends BaseMvpActivity<PhonePresenter, PhoneContract.View> implements PhoneContract.View, View.OnClickListener {
    private EditText edPhone;
    private TextView butGetMesCode;
    /**
     * type is "1", "2" or "3" as read by initView; phone is the caller's current number and may be
     * null or empty, in which case the field starts blank.
     */
    private String type, phone;
    /**
     * Seconds left before a new code may be asked for; 0 when it may.
     */
    private long startTime = 0;

    /**
     * Both extras are read back in initParms under these same keys, so a key changed here must
     * change there too.
     */
    public static Intent buildIntent(Context context, String type, String phone) {
        Intent intent = new Intent(context, PhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    public PhonePresenter getPresenter() {
        return new PhonePresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        type = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        // VerifyActivity's resend button posts GET_VERIFY_CODE to onGetMesCode.
        MyObservable.getInstance().register(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_phone;
    }

    @Override
    public void initView(View view) {
        edPhone = (EditText) findViewById(R.id.edPhone);
        butGetMesCode = (TextView) findViewById(R.id.butGetMesCode);
        TextView tvMes = (TextView) findViewById(R.id.tvMes);
        // A type outside "1" to "3" leaves customTitle and tvMes as they were.
        switch (type) {
            case "1":
                customTitle = "绑定手机号";
                tvMes.setText("绑定手机后，下次登录的时候可以用手机号码登录。");
                break;
            case "2":
                customTitle = "更换手机号";
                tvMes.setText("更换手机号码以后，下次登录可以用新的手机号码登录。\n当前手机号码：" + phone);
                break;
            case "3":
                customTitle = "忘记密码";
                tvMes.setText("通过短信验证码方式找回密码。");
                break;
        }
        // Prefilling is why onClick compares the field with phone: for types 1 and 2 an untouched
        // field is rejected. The cursor is put after the last digit.
        if (!TextUtils.isEmpty(phone)) {
            edPhone.setText(phone);
            edPhone.setSelection(phone.length());
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butGetMesCode:
                // A new number must differ from the one being changed or bound.
                if (!"3".equals(type) && edPhone.getText().toString().equals(phone)) {
                    ToastUtil.warning(getString(R.string.input_phone_tip2));
                    return;
                }
                // Type 3 skips the comparison and sends whatever the field holds, untrimmed,
                // together with type.
                presenter.toGetVerify(edPhone.getText().toString(), type);
                break;
        }
    }

    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.GET_VERIFY_CODE)
    @Override
    public void onGetMesCode(Object result) {
        // A non-zero startTime means a countdown is running; with 45 left the toast reads
        // "(45s)后可以重新获取" and nothing is sent.
        if (startTime != 0) {
            ToastUtil.warning("(" + startTime + "s)后可以重新获取");
            return;
        }
        // The presenter opens a new VerifyActivity once the code is sent, so the open one closes.
        finishActivity(10017);
        // Unlike onClick, this resend path does not compare the number with phone.
        presenter.toGetVerify(edPhone.getText().toString(), type);
    }

    @Override
    public void onGetMesCodeSuccess() {
        // The button stays unclickable and grey until onTickMesCodeFinish restores it.
        butGetMesCode.setClickable(false);
        butGetMesCode.setBackgroundResource(R.drawable.btn_gary);
    }

    @Override
    public void onTickMesCode(long millisUntilFinished) {
        // startTime takes each tick's value, so onGetMesCode can both refuse and quote the wait;
        // the label shows the same number.
        startTime = millisUntilFinished;
        butGetMesCode.setText("重新获取(" + millisUntilFinished + "s)");
    }

    @Override
    public void onTickMesCodeFinish() {
        // Zeroing startTime is what lets onGetMesCode send again.
        startTime = 0;
        butGetMesCode.setClickable(true);
        butGetMesCode.setBackgroundResource(R.drawable.btn_blue);
        butGetMesCode.setText(R.string.recapture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VerifyActivity ends with RESULT_OK once the phone or password is set.
        if (requestCode == 10017 && resultCode == RESULT_OK) {
            // The caller learns of the change through this screen's own RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }
}
