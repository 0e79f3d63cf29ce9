/*
 * Drives the login screen. It switches between a quick-login panel (WeChat app authorization,
 * WeChat QR code, and an entry to phone/password login) and a phone/password panel, and it allows
 * each quick-login entry only when the agreement flag, kept as the "0"/"1" tag of ivAgreement, is
 * "1". Credentials and WeChat codes go to a LoginPresenter, which is created in initView before
 * any listener is wired. A WeChat code arrives either through the view callback
 * onGetWeChatCodeSuccess or as an EventBus MessageEvent, and both paths pass it to
 * presenter.onWeChatLogin and close the QR dialog. When the presenter reports success,
 * onLoginSuccessful reads the stored user info and opens the guidance screen or the main screen
 * after a 200 ms delay.
 */
package com.zalsalia.qianzhou.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.LoginContract;
import com.zalsalia.qianzhou.popu.UserAgreementPopu;
import com.zalsalia.qianzhou.presenter.LoginPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe: 登录页面
 */
public class LoginActivity extends BaseActivity implements LoginContract.ILoginView {
    /**
     * Assigned in initView; bindPresenter returns whatever this field holds at the time it is
     * called.
     */
    LoginPresenter presenter;//逻辑层
    LinearLayout linear_wx_login;//微信登录
    LinearLayout linear_qr_code_login;//二维码登录
    LinearLayout linear_phone_pwd_login;//手机号登录、
    RelativeLayout linear_agreement;//用户协议

    RelativeLayout relative_quick_login;//快捷登录页面控件
    RelativeLayout relative_account_login;//用户登录页面控件集合
    LinearLayout account_login_back;//返回快速登录
    /**
     * Its tag holds the agreement state as the string "0" (not agreed) or "1" (agreed). onClick
     * and onSetAgreementView call getTag().toString(), so the tag must be set before the first
     * click.
     */
    ImageView ivAgreement;//用户协议图标
    TextView tvToAgreement;
    TextView tvToPrivacy;
    AppCompatEditText edPhone;//手机号
    AppCompatEditText edPassWord;//密码
    CheckBox checkboxPassWord;//密码显示
    Button butForgetPassWord;//忘记密码
    TextView tvLogin;//登录按钮
    /**
     * Inflated once, when the first QR bitmap arrives, and then reused for every QR dialog; it
     * must be detached from the previous dialog before it is shown again.
     */
    private View viewWeChet;//微信二维码dialog界面
    private ImageView imageView;//微信二维码图片
    /**
     * The most recently shown QR dialog; it is closed by the cancel button and when a WeChat code
     * arrives.
     */
    private AlertDialog show;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(LoginActivity.this, R.color.black);
        presenter = new LoginPresenter(this, mContext);
        linear_wx_login = findViewById(R.id.linear_wx_login);
        linear_qr_code_login = findViewById(R.id.linear_qr_code_login);
        linear_phone_pwd_login = findViewById(R.id.linear_phone_pwd_login);
        account_login_back = findViewById(R.id.account_login_back);
        linear_agreement = findViewById(R.id.linear_agreement);
        relative_quick_login = findViewById(R.id.relative_quick_login);
        relative_account_login = findViewById(R.id.relative_account_login);
        ivAgreement = findViewById(R.id.ivAgreement);
        tvToAgreement = findViewById(R.id.tvToAgreement);
        tvToPrivacy = findViewById(R.id.tvToPrivacy);
        edPhone = findViewById(R.id.edPhone);
        edPassWord = findViewById(R.id.edPassWord);
        checkboxPassWord = findViewById(R.id.checkboxPassWord);
        butForgetPassWord = findViewById(R.id.butForgetPassWord);
        tvLogin = findViewById(R.id.tvLogin);

        // The screen always starts on the quick-login panel with the phone/password panel hidden.
        relative_quick_login.setVisibility(View.VISIBLE);
        relative_account_login.setVisibility(View.GONE);

        // Every listener is the activity itself, so all taps are routed to the switch in onClick
        // by view id.
        linear_wx_login.setOnClickListener(this);
        linear_qr_code_login.setOnClickListener(this);
        linear_phone_pwd_login.setOnClickListener(this);
        linear_agreement.setOnClickListener(this);
        tvToAgreement.setOnClickListener(this);
        tvToPrivacy.setOnClickListener(this);
        account_login_back.setOnClickListener(this);
        checkboxPassWord.setOnClickListener(this);
        butForgetPassWord.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        // Both fields share one watcher, so each edit to either field re-validates the input and
        // recolors the login button.
        edPhone.addTextChangedListener(textWatcher);
        edPassWord.addTextChangedListener(textWatcher);

        // Registers this activity so that onMessageEvent receives WeChat login results on the main
        // thread.
        EventBus.getDefault().register(LoginActivity.this);

        /*申请读取手机状态、号码及短信权限*/
        PermissionGen.with(this)
                .addRequestCode(GlobalConfiguration.PHONE_STATUS)
                .permissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.READ_SMS)
                .request();

        // Called at startup, so the WeChat app id is registered before any later authorization or
        // QR request goes through the presenter.
        presenter.onRegisterWeChatAppId();
    }

    /**
     * PermissionGen routes the PHONE_STATUS request result to this method or to onPermissionFail
     * by request code; both only log, and login proceeds either way.
     */
    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.PHONE_STATUS)
    public void onPermissionSuccess() {
        LogUtils.log("LoginActivity onPermissionSuccess() 读取手机状态成功");
    }

    @Override
    @PermissionFail(requestCode = GlobalConfiguration.PHONE_STATUS)
    public void onPermissionFail() {
        LogUtils.log("LoginActivity onPermissionSuccess() 读取手机状态失败");
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Drops a repeated tap that comes too soon after the last one, before any branch runs.
        if (PhotoCommon.isFastClick()) {
            return;
        }

        // Read once for all branches; only "1" lets the three quick-login entries proceed.
        String serviceAgreement = ivAgreement.getTag().toString();
        switch (v.getId()) {
            case R.id.account_login_back:/*快速登录页面*/
                relative_quick_login.setVisibility(View.VISIBLE);
                relative_account_login.setVisibility(View.GONE);
                PhotoUtils.hideKeyBoard(mContext, v);
                break;
            case R.id.butForgetPassWord:/*忘记密码*/
                // Forgot password checks the phone number first, then opens SettingsActivity with
                // type "3" and that phone number.
                String phone1 = edPhone.getText().toString();
                boolean phoneNumber = PhotoUtils.isPhoneNumber(phone1);
                if (!phoneNumber) {
                    ToastUtils.warning("请正确输入手机号");
                    return;
                }
                Intent intent = new Intent(mContext, SettingsActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("phone", phone1);
                startActivity(intent);
                break;
            case R.id.checkboxPassWord:/*展示密码*/
                onSetShowPassWordView();
                break;
            case R.id.linear_agreement:/*服务协议*/
                onSetAgreementView();
                break;
            // On agreement, the panels are swapped and onIsSubmitView runs at once, so the button
            // color reflects any text already in the fields.
            case R.id.linear_phone_pwd_login:/*账号登录*/
                if (serviceAgreement.equals("1")) {
                    relative_quick_login.setVisibility(View.GONE);
                    relative_account_login.setVisibility(View.VISIBLE);
                    onIsSubmitView();
                } else {
                    ToastUtils.warning("需同意千舟相关协议");
                }
                break;
            case R.id.linear_qr_code_login:/*微信二维码登录*/
                if (serviceAgreement.equals("1")) {
                    onShowWeQrCode();
                } else {
                    ToastUtils.warning("需同意千舟相关协议");
                }
                break;
            // The login button does not check the agreement flag. A non-empty message from
            // onIsSubmitView blocks the request; for example, a valid phone with the 5-character
            // password "abc12" shows the length warning and nothing is sent.
            case R.id.tvLogin:/*账号登录*/
                String errorMessage = onIsSubmitView();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.warning(errorMessage);
                    return;
                }
                String phone = edPhone.getText().toString();
                String passWord = edPassWord.getText().toString();
                presenter.onPhoneLogin(phone, passWord);
                break;
            case R.id.linear_wx_login:/*微信登录*/
                if (serviceAgreement.equals("1")) {
                    PhotoCommon.setWxType("WX_LOGIN");//跳转微信的原因：登录
                    presenter.onWeChatAuthorization();//微信授权
                } else {
                    ToastUtils.warning("需同意千舟相关协议");
                }
                break;
            // Both links fall through to the same popup, which opens the same page.
            case R.id.tvToAgreement:/*用户协议*/
            case R.id.tvToPrivacy:/*用户隐私*/
                new UserAgreementPopu(mContext, LoginActivity.this, "http://agreement.example/h5/customer.html");
                break;
        }
    }

    @Override
    public void onSetAgreementView() {
        // A tag of "0" means currently unchecked. A tap flips it to "1", shows the selected image
        // and stores true under "userAgreement"; otherwise it reverts to "0", shows the normal
        // image and stores false.
        boolean isChecked = ivAgreement.getTag().toString().equals("0");
        if (isChecked) {
            ivAgreement.setTag("1");
            ivAgreement.setImageResource(R.drawable.checkbox_sel);
            SharedPreferencesUtils.putBoolean("userAgreement", true);
        } else {
            ivAgreement.setTag("0");
            ivAgreement.setImageResource(R.drawable.checkbox_nor);
            SharedPreferencesUtils.putBoolean("userAgreement", false);
        }
    }

    @Override
    public void onGetWeChatCodeSuccess(String wechatCode) {
        LogUtils.log("ShortcutLoginActivity onGetWeChatCodeSuccess() 微信获取Code:" + wechatCode);
        presenter.onWeChatLogin(wechatCode);
        try {
            if (show != null) {
                show.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * EventBus path, delivered on the main thread. "WX_LOGIN_SUCCESS" carries the code in
     * getValues() and is handled like onGetWeChatCodeSuccess; "WX_LOGIN_ERROR" shows its value as
     * a warning; any other recode is ignored. getRecode() must not return null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String recode = event.getRecode();
        if (recode.equals("WX_LOGIN_SUCCESS")) {
            String message = event.getValues();
            LogUtils.log("LoginActivity onMessageEvent() 微信获取Code:" + message);
            presenter.onWeChatLogin(message);
            try {
                if (show != null) {
                    show.dismiss();
                }
            } catch (Exception e) {

            }
        } else if (recode.equals("WX_LOGIN_ERROR")) {
            String message = event.getValues();
            ToastUtils.warning(message);
        }
    }

    @Override
    public void onLoginWeChetQrCodeSuccessful(Bitmap bitmap) {

        LogUtils.log("LoginActivity onLoginWeChetQrCodeSuccessful() 成功获取微信二维码登录:" +
                "viewWeChet is null :" + (viewWeChet == null));
        // The dialog view is built lazily on the first bitmap; later calls only replace the image
        // and show a new dialog.
        if (viewWeChet == null) {
            viewWeChet = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_qrcode, null);
            imageView = viewWeChet.findViewById(R.id.imageView);
        }

        imageView.setImageBitmap(bitmap);
        showQrCode();

    }

    @Override
    public void onShowWeQrCode() {
        LogUtils.log("LoginActivity onShowWeQrCode() 获取微信二维码 ");
        // Only requests the token here; the QR bitmap arrives later through
        // onLoginWeChetQrCodeSuccessful.
        presenter.onGetWeChatAccessToken();

        // Once the view exists from an earlier dialog, it is removed from its old parent, because
        // a View can have only one parent and setView in showQrCode attaches it to the new dialog.
        if (viewWeChet != null) {
            ViewGroup group = (ViewGroup) viewWeChet.getParent();
            group.removeView(viewWeChet);
            showQrCode();
        }
    }

    /**
     * Builds a fresh AlertDialog around viewWeChet on each call and stores it in show. Cancel
     * dismisses it, and dismissal also closes the base loading dialog through dismissDialog. Any
     * exception while showing is logged instead of thrown.
     */
    private void showQrCode() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(viewWeChet);
            show = dialog.show();
            viewWeChet.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                }
            });
            show.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    show.dismiss();
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            LogUtils.log("LoginActivity 显示微信二维码异常:" + e.getMessage());
        }

    }

    @Override
    public void onLoginSuccessful() {
        LogUtils.log("LoginActivity onLoginSuccessful()");
        // With no stored user info, the activity stays on the login screen.
        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo==null){
            return;
        }
        if (!TextUtils.isEmpty(userInfo.new_people)) {

            // new_people is parsed as a double and rounded up, so "1" or "0.5" gives 1 and opens
            // the guidance screen, while "0" or "2" opens the main screen; an empty or null value
            // also goes to the main screen.
            int ceil = (int) Math.ceil(Double.valueOf(userInfo.new_people));
            if (ceil==1){
                jumpFunctionGuidanceActivity();
            }else{
                jumpMainDisplayActivity();
            }

        }else{
            jumpMainDisplayActivity();
        }

    }

    /**
     * 跳转主页页面
     */
    public void jumpMainDisplayActivity() {
        // The new screen starts 200 ms later, and finish() removes the login screen from the back
        // stack so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(mContext, MainDisplayActivity.class);
                startActivity(intent);
                finish();
            }
        }, 200);
    }


    /**
     * 新用户登陆到功能指引页面
     */
    public void jumpFunctionGuidanceActivity() {
        // Same 200 ms delayed start-and-finish as jumpMainDisplayActivity, but it opens
        // FunctionGuidanceActivity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(mContext, FunctionGuidanceActivity.class);
                startActivity(intent);
                finish();
            }
        }, 200);
    }


    /**
     * The presenter drives the loading dialog from BaseActivity through this method and
     * onDismissLoading.
     */
    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * 判断按钮背景
     *
     * @return 错误信息，可提交时为空字符串
     */
    public String onIsSubmitView() {
        // Checks run in order and the first failure wins: empty phone, invalid phone, empty
        // password, then password length. The result both sets the button background (gray on
        // failure, blue on success) and returns the message, which is an empty string when every
        // check passes.
        String errorMessage;
        String phone = edPhone.getText().toString();
        String et_password = edPassWord.getText().toString();

        boolean isSubmit = true;
        if (TextUtils.isEmpty(phone)) {
            isSubmit = false;
            errorMessage = "电话号码不能为空";
        } else if (!PhotoUtils.isPhoneNumber(phone)) {
            isSubmit = false;
            errorMessage = "请输入正确的手机号码";
        } else if (TextUtils.isEmpty(et_password)) {
            isSubmit = false;
            errorMessage = "密码不能为空";
        } else if (et_password.length() < 6 || et_password.length() > 16) {
            isSubmit = false;
            errorMessage = "密码长度6~16,支持字母、数字、中横线";
        } else {
            errorMessage = "";
        }

        //设置按钮背景
        if (!isSubmit) {
            tvLogin.setBackgroundResource(R.drawable.btn_gary);
        } else {
            tvLogin.setBackgroundResource(R.drawable.btn_blue);
        }

        return errorMessage;
    }


    /**
     * 控制密码显示
     */
    public void onSetShowPassWordView() {
        //密码是否可见
        boolean isChecked = checkboxPassWord.isChecked();
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation method is swapped.
        edPassWord.setSelection(edPassWord.getText().length());
    }


    /**
     * A single watcher shared by both input fields; only afterTextChanged does any work, and it
     * re-runs validation on each edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            onIsSubmitView();
        }
    };


}
