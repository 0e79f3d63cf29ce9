/*
 * Drives the phone login, registration, password-reset, phone-binding and WeChat login screen as
 * the view half of an MVP pair with LoginPresenter. Field edits and clicks are forwarded to the
 * presenter, which keeps the current DoType and calls back into the view methods below to swap
 * panels, run the SMS countdown, show the WeChat QR dialog and finish with RESULT_OK. initParms
 * registers the activity with MyObservable and EventBus, so WeChat auth codes arrive through
 * onEventWeChart and login failures through onWeChatLoginFail. setOnClickListener reads the fields
 * bound in initView, so initView must run first. The doType field remembers the mode that was
 * active before a WeChat login attempt, so a failed attempt can restore it.
 */
package com.zalsalia.qianzhou.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.WebViewActivity;
import com.zalsalia.qianzhou.activity.setting.PhoneActivity;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.LoginContract;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.presenter.Activity.LoginPresenter;
import com.zalsalia.qianzhou.presenter.Activity.LoginPresenter.DoType;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhoneUtile;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseMvpActivity<LoginPresenter,LoginContract.View> implements LoginContract.View, View.OnClickListener {
    public AppCompatEditText edPhone;//手机号码
    public CheckBox checkboxPassWord;
    public AppCompatEditText edPassWord;//密码
    public AppCompatEditText edPicCode;//图形验证码
    public AppCompatEditText edMesCode;//短信验证码
    public AppCompatEditText edNickName;//呢称
    public ImageView ivPicCode;
    public View lineSetBabyInfo;
    public View relLoginRegister;
    public View relUpdatePassWord;
    public ImageView ivAgreement;
    public TextView tvLogin;//登陆/注册 按钮
    public TextView butGetMesCode;//获取短信验证码按钮
    public TextView tvBornData;
    public TextView tvSubmitBabyInfo;
    public TextView tvNotify;
    public TextView tvTitleNotice;
    public View lineRegister;
    public View lineWeChat;
    public View lineAgreement;
    public UserInfoBean userInfo;
    public View butForgetPassWord;
    public View radioGroup;
    private View viewWeChet;
    public ImageView imageView;
    private AlertDialog show;


    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        MyObservable.getInstance().register(this);
        // EventBus throws if a subscriber registers twice, so the check keeps a repeated initParms
        // call from failing.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
    }


    @Override
    public void initView(View view) {
        edPhone= (AppCompatEditText) findViewById(R.id.edPhone);
        edPassWord= (AppCompatEditText) findViewById(R.id.edPassWord);
        edPicCode= (AppCompatEditText) findViewById(R.id.edPicCode);
        edMesCode= (AppCompatEditText) findViewById(R.id.edMesCode);
        // Unlike the other fields, the nickname is only used on the baby-info panel and is checked
        // with its own watcher.
        edNickName=findViewById(R.id.nickName);
        ivAgreement= (ImageView) findViewById(R.id.ivAgreement);
        checkboxPassWord= (CheckBox) findViewById(R.id.checkboxPassWord);
        lineRegister =findViewById(R.id.lineRegister);
        butGetMesCode= (TextView) findViewById(R.id.butGetMesCode);
        tvLogin= (TextView) findViewById(R.id.tvLogin);
        tvBornData= (TextView) findViewById(R.id.tvBornData);
        ivPicCode= (ImageView) findViewById(R.id.ivPicCode);
        butForgetPassWord= findViewById(R.id.butForgetPassWord);
        tvTitleNotice=findViewById(R.id.tvTitleNotice);
        relLoginRegister=findViewById(R.id.relLoginRegister);
        lineSetBabyInfo=findViewById(R.id.lineSetBabyInfo);
        relUpdatePassWord=findViewById(R.id.relUpdatePassWord);
        radioGroup=findViewById(R.id.radioGroup);
        lineWeChat=findViewById(R.id.lineWeChat);
        tvSubmitBabyInfo=findViewById(R.id.tvSubmitBabyInfo);
        lineAgreement=findViewById(R.id.lineAgreement);
        tvNotify=findViewById(R.id.tvNotify);
    }

    @Override
    public void setOnClickListener() {
        edPhone.addTextChangedListener(textWatcher);
        edPassWord.addTextChangedListener(textWatcher);
        edPicCode.addTextChangedListener(textWatcher);
        edMesCode.addTextChangedListener(textWatcher);
        // Nickname edits only re-check whether the baby-info submit button may be enabled, using
        // the nickname and the born-date view together; the login/register checks are not run.
        edNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onJudgeSetBobyIsSubmit(edNickName,tvSubmitBabyInfo,tvBornData);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Simulates a tap on the login tab so the screen opens in PHONE_LOGIN mode through the
        // same onClick branch as a user tap.
        findViewById(R.id.radioLogin).performClick();

        presenter.onSetAgreementView();
        presenter.onRegisterWeChatAppid();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_login;
    }
    /**
     * Set in the ivWeChatLogin branch just before the mode is switched to WECHART_LOGIN, and
     * consumed and cleared in onWeChatLoginFail; it stays null when a WeChat login starts from the
     * QR code buttons.
     */
    private DoType doType;//记住操作，微信登录失败时恢复
    /**
     * 侦听事件
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.onIsSubmitView();
            presenter.onJudgeGetPicCode();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.butBack://返回
                finish();
                break;
            case R.id.butGetMesCode://获取短信验证码
                // An SMS code is requested only with a non-empty picture code and a valid phone
                // number, and in that order, so the picture-code warning wins when both are wrong.
                if(TextUtils.isEmpty(edPicCode.getText().toString())){
                    ToastUtil.warning( "请输入正确图形验证码");
                    return;
                }
                if (PhoneUtile.isPhoneNumber(edPhone.getText().toString())){
                    // The button stays unclickable until onTickMesCodeFinish, which stops repeated
                    // requests while the countdown runs.
                    butGetMesCode.setClickable(false);
                    // If restyling the button throws, the catch still applies the main text color
                    // so the disabled state is visible.
                    try {
                        butGetMesCode.setBackgroundResource(R.drawable.but_main);
                        butGetMesCode.setTextColor(getResources().getColor(R.drawable.tvcolor_main));
                    } catch (Exception e) {
                        butGetMesCode.setTextColor(ContextCompat.getColor(mContext,R.color.mainColor));
                    }
                    // The countdown starts before the request is sent, so the button stays locked
                    // even if the request fails.
                    presenter.onStartCountDownTimer();
                    presenter.onGetMesCode(edPhone.getText().toString());
                }else{
                    ToastUtil.warning("请输入正确手机号码");
                }
                break;
            case R.id.butGetPicCode://获取图形验证码
                if (PhoneUtile.isPhoneNumber(edPhone.getText().toString())){
                    presenter.onGetPicCode(edPhone.getText().toString(),ivPicCode);
                }else{
                    ToastUtil.warning("请输入正确手机号码");
                }
                break;
            case R.id.radioLogin://登陆页
                presenter.onSetToDoType(DoType.PHONE_LOGIN);
                presenter.onSetLoginView();
                presenter.onIsSubmitView();
                break;
            case R.id.radioRegister://注册页
                presenter.onSetToDoType(DoType.REGISTER);
                presenter.onSetRegisterView();
                presenter.onIsSubmitView();
                presenter.onJudgeGetPicCode();
                break;
            case R.id.checkboxPassWord://密码可见
                presenter.onSetShowPassWordView();
                break;
            case R.id.tvLogin://登陆
                // onIsSubmitView returns an error message for the current mode; an empty or null
                // result means the fields are valid and submission goes ahead.
                String errorMes=presenter.onIsSubmitView();
                if(!TextUtils.isEmpty(errorMes)){
                    ToastUtil.warning(errorMes);
                    return;
                }
                final String phone=edPhone.getText().toString();
                final String passWord=edPassWord.getText().toString();
                // All five fields are always passed; the presenter decides from its current DoType
                // which of them matter.
                presenter.onSubmittedInfo(phone,edPicCode.getText().toString(),edMesCode.getText().toString(),passWord,edNickName.getText().toString());
                break;
            case R.id.butForgetPassWord://忘记密码
                String phone2 = edPhone.getText().toString();
                // The phone number is validated here so the reset screen opens with a usable
                // number.
                if(PhoneUtile.isPhoneNumber(phone2))
                    startActivity(PhoneActivity.buildIntent(mContext,"3",phone2));
                else
                    ToastUtil.warning("请正确输入手机号");
                break;
            case R.id.tvSubmitBabyInfo:
                LogUtils.log("绑定微信/设置宝宝信息");
                presenter.onSetBabyInfoAndBindWeChat();
                break;
            case R.id.ivWeAuth://绑定微信或微信登录
                presenter.onSetBabyInfoAndBindWeChat();
                break;
            case R.id.tvDateSelect://选择出生年月
                presenter.onSelectDate();
                break;
            // Closing returns to plain phone login and re-checks the picture code;
            // onUpdatePasswordSuccessful reuses this branch through performClick.
            case R.id.ivShotDown:
                presenter.onJudgeGetPicCode();
                presenter.onSetToDoType(DoType.PHONE_LOGIN);
                presenter.setShotDownView();
                break;
            case R.id.ivWeChatLogin:
                // The current mode is saved before it is overwritten, so onWeChatLoginFail can put
                // it back.
                doType = presenter.onGetToDoType();
                presenter.onSetToDoType(DoType.WECHART_LOGIN);
                presenter.onWeChatLoginAuthorize();//微信登录授权
                break;
            case R.id.ivAgreement://隐藏或显示协议
            case R.id.tvAgreement:
                presenter.onSetAgreementView();
                presenter.onIsSubmitView();
                break;
            case R.id.tvToAgreement://显示用户协议与隐私条款页面
                String url = "http://app.example/qzwjc/h5/customer.html";
                startActivity(WebViewActivity.buildIntent(this,url,"用户协议及隐私条款"));
                break;
            // The QR button switches to WECHART_LOGIN first, while the tvWeQRAuth branch below
            // only re-shows the QR code without changing the mode.
            case R.id.butRCode://微信二维码
                presenter.onSetToDoType(DoType.WECHART_LOGIN);
                onShowWeQrCode();
                break;
            case R.id.tvWeQRAuth://点击微信二维码
                onShowWeQrCode();
                break;
            case R.id.tvHideFunction:
                presenter.hideFunction();
                break;
            case R.id.tvSkip:
                presenter.onSkip();
                break;
        }
    }

    @Override
    public void onTickMesCode(long l) {
        // Shows the seconds left, for example l = 42 gives "重新获取(42s)".
        butGetMesCode.setText("重新获取(" + l + "s)");
    }

    @Override
    public void onTickMesCodeFinish() {
        butGetMesCode.setClickable(true);
        butGetMesCode.setText("重新获取");
    }

    @Override
    public void onGetMesCodeSuccess() {
        ToastUtil.warning("我们已发送短信验证码到+" + edPhone.getText().toString());
    }

    @Override
    public void onGetMesCodeFail(String mes) {
        ToastUtil.warning(mes);
    }

    @Override
    public void setBornData(String bornData) {
        tvBornData.setText("出生年月:  "+bornData);
        // The tag keeps the bare date while the text carries a label prefix, so the raw value
        // stays available from the view.
        tvBornData.setTag(bornData);
        presenter.onJudgeSetBobyIsSubmit(edNickName,tvSubmitBabyInfo,tvBornData);
    }

    @Override
    public void onLoginWeChatSuccessful(UserInfoBean userInfoBean) {
        LogUtils.log("微信登录成功");
        presenter.onSetToDoType(DoType.COMPLETE_SUBMIT);
        onLoginSuccessful();
    }

    @Override
    public void onRegisterSuccessful(UserInfoBean mUserInfo) {
        // Registration is not the end of the flow: the mode moves to SET_BABY_INFO, the login
        // panel is replaced by the baby-info panel, and the submit button starts gray until the
        // nickname and date checks pass.
        presenter.onSetToDoType(DoType.SET_BABY_INFO);
        userInfo=mUserInfo;
        lineSetBabyInfo.setVisibility(View.VISIBLE);
        relLoginRegister.setVisibility(View.GONE);
        tvTitleNotice.setText("设置宝宝信息");
        findViewById(R.id.lineSetBabyInfoContent).setVisibility(View.VISIBLE);
        findViewById(R.id.ivBindingWeChatLogin).setVisibility(View.GONE);
        tvSubmitBabyInfo.setText("完成设置");
        tvSubmitBabyInfo.setBackgroundResource(R.drawable.btn_gary);
        tvSubmitBabyInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginPhoneSuccessful(UserInfoBean userInfoBean) {
        LogUtils.log("手机号登陆成功");
        presenter.onSetToDoType(DoType.COMPLETE_SUBMIT);
        onLoginSuccessful();
    }

    @Override
    public void onToGetPicCode(String phone) {
        presenter.onGetPicCode(phone,ivPicCode);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWeChart(String weChartCode) {
        presenter.onGetWeChatInfo(weChartCode);
        LogUtils.log("wxCode:" + weChartCode);
    }

    @Override
    public void onRegisterFinishView() {
        LogUtils.log("注册完毕:");
        // The panels are restored before finishing so the activity is left in its login layout.
        presenter.onSetToDoType(DoType.COMPLETE_SUBMIT);
        lineSetBabyInfo.setVisibility(View.GONE);
        relLoginRegister.setVisibility(View.VISIBLE);
        onLoginSuccessful();
    }

    @Override
    public void onBindWeChatView() {
        // Switches the same panel used for baby info into WeChat binding: the content is hidden,
        // the binding icon is shown, and the submit button is hidden although it is made clickable
        // and restyled.
        presenter.onSetToDoType(DoType.BINDING_WECHART);
        tvTitleNotice.setText("绑定微信");
        tvSubmitBabyInfo.setText("绑定微信");
        tvSubmitBabyInfo.setClickable(true);
        tvSubmitBabyInfo.setBackgroundResource(R.drawable.btn_blue);
        findViewById(R.id.ivBindingWeChatLogin).setVisibility(View.VISIBLE);
        findViewById(R.id.lineSetBabyInfoContent).setVisibility(View.GONE);
        tvSubmitBabyInfo.setVisibility(View.GONE);
    }
    /**登陆完成*/
    @Override
    public void onLoginSuccessful() {
        // RESULT_OK reaches a caller that started this screen for a result; every success path
        // ends here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindPhoneView(UserInfoBean userInfoBean) {
        LogUtils.log("绑定手机号");
        // Reuses the register layout for phone binding, hiding the tab switch, the agreement and
        // the WeChat row, and re-checking whether a picture code is needed.
        presenter.onSetToDoType(DoType.BINDING_PHONE);
        tvNotify.setText("绑定手机号");
        tvLogin.setText("确定");
        lineRegister.setVisibility(View.VISIBLE);
        relUpdatePassWord.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.GONE);
        lineAgreement.setVisibility(View.GONE);
        presenter.onJudgeGetPicCode();
        lineWeChat.setVisibility(View.GONE);
    }

    @Override
    public void onUpdatePasswordSuccessful() {
        presenter.onReSetingView();
        // Clicking the close icon runs its onClick branch, which returns to PHONE_LOGIN after the
        // presenter resets the view.
        findViewById(R.id.ivShotDown).performClick();
        LogUtils.log("修改密码成功");
    }

    @Override
    public void onLoginWeChetQrCodeSuccessful(Bitmap codeContent) {
        LogUtils.log("LogActivity--成功获取微信二维码登录:");
        // The dialog view is inflated once and cached with its image view, so later QR codes
        // replace the bitmap in the same view.
        if (viewWeChet==null){
            viewWeChet = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_qrcode, null);
            imageView= (ImageView) viewWeChet.findViewById(R.id.imageView);
        }
        imageView.setImageBitmap(codeContent);
        showQrCode();
    }

    /**
     * 获取微信的code后执行登录微信
     */
    @Override
    public void onRqCodeSuccessful(String weChartCode) {
        presenter.onGetWeChatInfo(weChartCode);
        // Closing the QR dialog is best effort: any exception from dismiss is swallowed so the
        // WeChat login carries on.
        try {
            if(show!=null)show.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * 获取并显示微信二维码
     */
    @Override
    public void onShowWeQrCode() {
        presenter.onGetWeChatAccessToken();
        //第一次执行为空
        if (viewWeChet!=null){
            ViewGroup parent = (ViewGroup) viewWeChet.getParent();
            parent.removeView(viewWeChet);
            showQrCode();
        }
    }

    /**
     * 微信登录失败
     */
    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.WECHAT_LOGIN_EORR)
    public void onWeChatLoginFail(Object extra) {
        LogUtils.log("微信登录失败");
        //恢复之前记住的操作
        if (!extra.equals("0")){
            if (doType!=null){
                presenter.onSetToDoType(doType);
                doType=null;
            }
        }
    }

    @Override
    public void onLoginRegisterFail(String mes) {
        ToastUtil.error("注册登录失败:"+mes);
    }

    /**
     *显示微信登录二维码
     */
    private void showQrCode(){
        try {
            AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this);
            builder.setView(viewWeChet);
            show = builder.show();
            viewWeChet.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                }
            });
            show.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                   onDismissLoading();
                }
            });

        } catch (Exception e) {

        }
    }
}
