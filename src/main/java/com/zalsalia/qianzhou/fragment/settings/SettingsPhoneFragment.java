/*
 * Runs a two-step phone screen inside the settings flow: the user first enters a number and asks
 * for an SMS code, then types the code into a verification panel. setMsg stores jump_type, type
 * and phone. getData then uses them to set the title and message; it runs from initData and each
 * time the fragment is shown again. Code requests go through PhonePresenter, which calls back
 * onGetMesCodeSuccess, onTickMesCode and onTickMesCodeFinish to switch panels and run the resend
 * countdown. Depending on type, a completed code is either posted on EventBus or sent to the
 * presenter to change the number.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.PhoneContract;
import com.zalsalia.qianzhou.presenter.PhonePresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.ClearEditText;
import com.zalsalia.qianzhou.views.VerifyCodeView;

import org.greenrobot.eventbus.EventBus;

public class SettingsPhoneFragment extends BaseFragment implements PhoneContract.IPhoneView {

    /**
     * Seconds left in the resend countdown, as last reported by onTickMesCode; 0 means no
     * countdown is running, which onGetMesCode checks before allowing a new request.
     */
    private int startTime = 0;
    /**
     * One shared instance handed out by getInstantiate, so every caller sees and overwrites the
     * same fields through setMsg.
     */
    private static SettingsPhoneFragment fragment;
    /**
     * type selects the flow ("1", "2" or "3"); phone is the known number; newPhone is the number
     * the last code was requested for; jump_type "login" changes where the entry-panel back button
     * leads.
     */
    private String phone, newPhone, jump_type,type;
    private ClearEditText ed_phone;
    LinearLayout linear_phone_back, linear_verification_back;
    LinearLayout linear_phone, linear_verification;
    private TextView tv_phone_title, tv_phone_msg, tv_phone_code;
    private TextView tv_verification_msg, verification_code;
    VerifyCodeView verifyCodeView;
    PhonePresenter presenter;

    public static SettingsPhoneFragment getInstantiate() {
        if (fragment == null)
            fragment = new SettingsPhoneFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_phone;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        // The presenter is created before any listener is registered, because both the click
        // handler and the input listener call it.
        presenter = new PhonePresenter(this, mContext);
        linear_phone_back = (LinearLayout) view.findViewById(R.id.linear_phone_back);
        linear_verification_back = (LinearLayout) view.findViewById(R.id.linear_verification_back);
        linear_phone = (LinearLayout) view.findViewById(R.id.linear_phone);
        linear_verification = (LinearLayout) view.findViewById(R.id.linear_verification);
        tv_phone_msg = (TextView) view.findViewById(R.id.tv_phone_msg);
        ed_phone = (ClearEditText) view.findViewById(R.id.ed_phone);
        tv_phone_code = (TextView) view.findViewById(R.id.tv_phone_code);
        tv_phone_title = (TextView) view.findViewById(R.id.tv_phone_title);
        tv_verification_msg = (TextView) view.findViewById(R.id.tv_verification_msg);
        verification_code = (TextView) view.findViewById(R.id.verification_code);
        verifyCodeView = (VerifyCodeView) view.findViewById(R.id.verifyCodeView);
        tv_phone_code.setOnClickListener(this);
        verification_code.setOnClickListener(this);
        linear_phone_back.setOnClickListener(this);
        linear_verification_back.setOnClickListener(this);
        // A false isVerification means the code view rejected the input, so a warning is shown and
        // the boxes are cleared for another try.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(boolean isVerification) {
                LogUtils.log("inputComplete type:" + type+",isVerification:"+isVerification);
                if (isVerification) {
                    int mode = -1;
                    // This mapping differs from getData: "3" gives mode 0, "1" gives 1, "2" gives
                    // 2. Any other value leaves -1, and nothing happens. Mode 0 falls through to
                    // the same event as mode 1.
                    switch (type) {
                        case "1":
                            mode = 1;
                            break;
                        case "2":
                            mode = 2;
                            break;
                        case "3":
                            mode = 0;
                            break;
                    }
                    switch (mode) {
                        case 0://忘记密码
                        case 1://绑定手机号
                            // The event carries newPhone as result, type as object and the entered
                            // code as values, so whoever handles SETTINGS_PWD_SHOW gets everything
                            // the next step needs.
                            MessageEvent event = new MessageEvent();
                            event.setRecode("SETTINGS_PWD_SHOW");
                            event.setResult(newPhone);
                            event.setObject(type);
                            event.setValues(verifyCodeView.getEditContent());
                            event.setShow(false);
                            EventBus.getDefault().post(event);
                            break;
                        case 2://修改手机号
                            // Changing the number goes straight to the presenter; success arrives
                            // in onUpdatePhoneSuccess.
                            presenter.onUpdatePhone(newPhone, verifyCodeView.getEditContent());
                            break;
                    }
                } else {
                    ToastUtils.warning(mRes.getString(R.string.verification_code_tip));
                    verifyCodeView.clearText();
                }
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    /**
     * Must run before the fragment is shown, since getData switches on type and a switch on a null
     * String throws NullPointerException.
     */
    public void setMsg(String jump_type, String type, String phone) {
        LogUtils.log("setMsg type:" + type+",jump_type:"+jump_type+",phone:"+phone);
        this.jump_type=jump_type;
        this.type = type;
        this.phone = phone;
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void onHidden(boolean hidden) {
        // When shown, the panels and text are rebuilt from the fields. When hidden, type, phone
        // and the countdown are cleared, so the next showing needs a fresh setMsg.
        if (!hidden) {
            getData();
        } else {
            type=null;
            phone=null;
            startTime=0;
        }
    }

    public void getData() {
        // Each refresh starts on the number-entry panel with the verification panel hidden.
        linear_phone.setVisibility(View.VISIBLE);
        linear_verification.setVisibility(View.GONE);
        int mode = -1;
        // Here "1" is binding (mode 0), "2" is changing the number (mode 2) and "3" is password
        // recovery (mode 1).
        switch (type) {
            case "1":
                mode = 0;
                break;
            case "2":
                mode = 2;
                break;
            case "3":
                mode = 1;
                break;
        }
        switch (mode) {
            case 0:
                tv_phone_title.setText("绑定手机号");
                tv_phone_msg.setText("绑定手机后，下次登录的时候可以用手机号码登录。");
                break;
            case 1:
                tv_phone_title.setText("忘记密码");
                tv_phone_msg.setText("通过短信验证码方式找回密码。");
                break;
            case 2:
                tv_phone_title.setText("更换手机号");
                // Only the change-number text shows the current phone.
                tv_phone_msg.setText("更换手机号码以后，下次登录可以用新的手机号码登录。\n当前手机号码：" + phone);
                break;
        }
        // Prefills the known number and puts the cursor after its last digit.
        if (!TextUtils.isEmpty(phone)) {
            ed_phone.setText(phone);
            ed_phone.setSelection(ed_phone.getText().length());
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come too quickly after the last one are dropped, so one tap cannot send
        // duplicate code requests.
        if (PhotoCommon.isFastClick())
            return;
        MessageEvent event = null;
        switch (view.getId()) {
            case R.id.linear_phone_back:
                // "login" posts SETTINGS_ACTIVITY_BACK; any other value returns to the main
                // settings page.
                if (jump_type.equals("login")) {
                    event = new MessageEvent();
                    event.setRecode("SETTINGS_ACTIVITY_BACK");
                    EventBus.getDefault().post(event);
                }else {
                    event = new MessageEvent();
                    event.setRecode("SETTINGS_MAIN_SHOW");
                    EventBus.getDefault().post(event);
                }
                PhotoUtils.hideKeyBoard(mContext, view);
                break;
            case R.id.linear_verification_back:
                // Going back to the entry panel also resets the code button and startTime to 0, so
                // a new code can be requested at once.
                linear_phone.setVisibility(View.VISIBLE);
                linear_verification.setVisibility(View.GONE);
                tv_phone_code.setText(mRes.getString(R.string.mes_get_code));
                tv_phone_code.setClickable(true);
                startTime = 0;
                break;
            case R.id.verification_code:
            case R.id.tv_phone_code:
                String num = ed_phone.getText().toString();
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.warning(mRes.getString(R.string.phone_tip));
                    return;
                }
                // For types other than "3", entering the number that is already known is rejected.
                // Password recovery ("3") expects that same number, so it is allowed.
                if (!type.equals("3")&&!TextUtils.isEmpty(phone)) {
                    if (num.equals(phone)) {
                        ToastUtils.warning(mRes.getString(R.string.input_phone_tip2));
                        return;
                    }
                }
                // Only a number that passes isPhoneNumber is kept in newPhone and sent to the
                // presenter along with type.
                if (PhotoUtils.isPhoneNumber(num)) {
                    newPhone=num;
                    presenter.toGetVerify(num, type);
                } else {
                    ToastUtils.warning(mRes.getString(R.string.input_phone_tip));
                }
                break;
        }
    }

    @Override
    public void onTickMesCode(long l) {
        // For example, l = 42 shows "重新获取(42s)" and stores 42, which makes onGetMesCode refuse
        // requests until the countdown ends.
        tv_phone_code.setText("重新获取(" + l + "s)");
        startTime = (int) l;
    }

    @Override
    public void onTickMesCodeFinish() {
        // At the end of the countdown the button is enabled again and startTime goes back to 0.
        tv_phone_code.setClickable(true);
        tv_phone_code.setText(mRes.getString(R.string.recapture));
        startTime = 0;
    }

    @Override
    public void onGetMesCodeSuccess() {
        // The button stays disabled during the countdown until onTickMesCodeFinish or the
        // verification-panel back button enables it again.
        tv_phone_code.setClickable(false);
        // If setting the colour throws, the text colour falls back to mainColor through
        // ContextCompat.
        try {
            tv_phone_code.setBackgroundResource(R.drawable.but_main);
            tv_phone_code.setTextColor(getResources().getColor(R.drawable.tvcolor_main));
        } catch (Exception e) {
            tv_phone_code.setTextColor(ContextCompat.getColor(mContext,R.color.mainColor));
        }
        // Switches to the verification panel and names the number the code was sent to.
        linear_phone.setVisibility(View.GONE);
        linear_verification.setVisibility(View.VISIBLE);
        tv_verification_msg.setText(mRes.getString(R.string.verification_code_tip2) + newPhone);

    }


    @Override
    public void onUpdatePhoneSuccess() {
        ToastUtils.showToast(mRes.getString(R.string.update_phone_success));
        // After a successful change it posts the same event as the back button for a non-login
        // entry.
        MessageEvent event = new MessageEvent();
        event.setRecode("SETTINGS_MAIN_SHOW");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onGetMesCode(Object o) {
        // While a countdown is running, the remaining seconds are shown as a warning; otherwise
        // the code button gets a long click.
        if (startTime != 0) {
            ToastUtils.warning("(" + startTime + "s)后可以重新获取");
            return;
        }
        tv_phone_code.performLongClick();
    }

    @Override
    public void onShowLoading() {
        // Paired with onDismissLoading, which removes this dialog.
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
