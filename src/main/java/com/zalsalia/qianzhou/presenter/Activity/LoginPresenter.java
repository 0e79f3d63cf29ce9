package com.zalsalia.qianzhou.presenter.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.HideFunctionActivity;
import com.zalsalia.qianzhou.activity.login.LoginActivity;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.LoginContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.entity.WXAccessToken;
import com.zalsalia.qianzhou.entity.WXTicket;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.model.LoginModel;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhoneUtile;
import com.zalsalia.qianzhou.utils.SHA_Utiles;
import com.zalsalia.qianzhou.utils.TimeUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.UUID;

/**
 * 登录相关业务的p层
 */

public class LoginPresenter extends BaseMvpPresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * Flow the screen is in; the branches in onGetMesCode, onGetPicCode, onSubmittedInfo, onSkip,
     * onSetBabyInfoAndBindWeChat, onGetWeChatInfo and onSubmitData all switch on it.
     */
    public enum DoType {
        REGISTER,//注册
        WECHART_LOGIN,//微信登录
        PHONE_LOGIN,//手机登录
        UPDATE_PASSWORD,//修改密码
        BINDING_PHONE, //绑定手机
        BINDING_WECHART, // 绑定微信
        SET_BABY_INFO, // 设置宝宝信息
        COMPLETE_SUBMIT,//完善并提交
    }

    /**
     * Every server request goes through this model, which is created in the constructor.
     */
    private LoginModel model;
    /**
     * Defaults to PHONE_LOGIN; response callbacks read it when the response arrives, not when the
     * request is sent, so changing it while a request is pending changes how that response is
     * handled.
     */
    private DoType toDoType = DoType.PHONE_LOGIN;
    /**
     * Null until onRegisterWeChatAppid runs; onWeChatLoginAuthorize and the BINDING_WECHART branch
     * call sendReq on it, so registration must come first.
     */
    private IWXAPI iwxapi;
    /**
     * Built lazily on the first onSelectDate and reused afterwards, so its limits are fixed at
     * first use.
     */
    private DatePickerDialog timePicker;
    /**
     * Today's date as read on the first onSelectDate; the month is zero-based, as Calendar returns
     * it.
     */
    private int year, month, day;
    /**
     * Temporary token from a status "1007" WeChat login response; onBindPhone later sends it with
     * the phone-binding request.
     */
    private String tmp_token;

    /**
     * Posts the delayed resets used by the QR-callback guard and the hidden-function click window.
     */
    Handler handler = new Handler();
    /**
     * True for one second after a QR auth result is handled, so repeated callbacks in that window
     * are dropped.
     */
    boolean isGetQrCode = false;
    /**
     * Clicks counted by hideFunction; reset only when the five-click threshold is reached.
     */
    int clickTimes = 0;
    /**
     * True while a three-second click window is open, so only one reset runnable is pending at a
     * time.
     */
    boolean isStartClickHide = false;

    /**
     * Sixty-second SMS resend countdown ticking once a second; it is started only by
     * onStartCountDownTimer, not by onGetMesCode.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Passes whole seconds remaining to the view, e.g. 45300 ms left becomes 45.
            view.onTickMesCode(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Tells the view the countdown has ended so it can re-enable sending a code.
            view.onTickMesCodeFinish();
        }
    };


    public LoginPresenter() {
        model = new LoginModel();
    }

    @Override
    public void onStartCountDownTimer() {
        // The view calls this after requesting a code; the timer is shared by every flow on this
        // screen.
        countDownTimer.start();
    }


    /**
     * 请求服务器请求，发送注册验证码
     */
    @Override
    public void onGetMesCode(String phone) {
        onShowLoading();
        // Server code type: REGISTER and BINDING_PHONE send "1", UPDATE_PASSWORD sends "3", and
        // any other flow sends an empty string.
        String type = "";
        switch (toDoType) {
            case REGISTER:
            case BINDING_PHONE:
                type = "1";
                break;
            case UPDATE_PASSWORD:
                type = "3";
                break;
        }
        // Success or a server-side refusal is reported to the view. Error and failure also end the
        // countdown so the send button comes back, and onComplete always hides loading.
        model.onGetMesCode(type, phone, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                if (bon.isSuccess()) {
                    view.onGetMesCodeSuccess();
                } else {
                    view.onGetMesCodeFail(bon.msg);
                }
            }

            @Override
            public void onResponseError(String errorMsg) {
                // The super calls keep the base listener's own error handling before the countdown
                // is reset.
                super.onResponseError(errorMsg);
                view.onTickMesCodeFinish();
            }

            @Override
            public void onResponseFailure(String errorMsg) {
                super.onResponseFailure(errorMsg);
                view.onTickMesCodeFinish();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }


    /**
     * 选择宝宝出生日期
     */
    @Override
    public void onSelectDate() {
        // Uses android.icu.util.Calendar, which exists only from API 24; on older devices the call
        // does nothing.
        if (Build.VERSION.SDK_INT >= 24) {
            // Stores today's date in the fields only when the dialog is first built.
            if (timePicker == null) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
                timePicker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker 的月份从0开始
                        String s = Integer.toString(month + 1);
                        // Zero-pads month and day, e.g. month index 2 and day 5 give year +
                        // "/03/05", which is handed to view.setBornData.
                        if (s.length() == 1) s = "0" + s;
                        String d = Integer.toString(day);
                        if (d.length() == 1) d = "0" + d;
                        d = year + "/" + s + "/" + d;
                        view.setBornData(d);
                    }
                }, year - 20, month, day);
                timePicker.setTitle("请选择日期");
                DatePicker dp = timePicker.getDatePicker();
                // The upper limit is now; the lower limit comes from TimeUtiles.dateToStamp on a
                // "yyyy-M-d" style string built six years back from the stored fields.
                dp.setMaxDate(System.currentTimeMillis());
                String date = (year - 6) + "-" + month + "-" + day;
                dp.setMinDate(TimeUtiles.dateToStamp(date));
            }
            // The cached dialog is shown again on every call.
            timePicker.show();
        }
    }

    /**
     * 获取图片验证码
     */
    @Override
    public void onGetPicCode(String phone, ImageView img) {
        // Picture-code type differs from the SMS type: REGISTER "1", UPDATE_PASSWORD "0",
        // BINDING_PHONE "2", and other flows send an empty string.
        DoType type = onGetToDoType();
        String t = "";
        switch (type) {
            case REGISTER:
                t = "1";
                break;
            case UPDATE_PASSWORD:
                t = "0";
                break;
            case BINDING_PHONE:
                t ="2";
        }
        // The current time in the "s" parameter makes every URL unique, so Glide fetches a new
        // image each time instead of a cached one.
        String url = com.zalsalia.qianzhou.http.GlobalField.server("https://api.service.example//api/yzm?type=") + t + "&phone=" + phone + "&s=" + System.currentTimeMillis();
        LogUtils.log("获取图像验证吗:" + url);
        GlideUtil.showImage(getActivity(), url, img, 0);
    }

    /**
     * 表单提交按钮
     */
    @Override
    public void onSubmittedInfo(String
                                        phone, String picCode, String mesCode, String password, String nickName) {
        LogUtils.log("onSubmittedInfo:" + toDoType);
        // WECHART_LOGIN also falls through to a password phone login; SET_BABY_INFO,
        // BINDING_WECHART and COMPLETE_SUBMIT do nothing here.
        switch (toDoType) {
            case REGISTER:
                onRegisterPhone(phone, picCode, mesCode, password);
                break;
            case BINDING_PHONE:
                onBindPhone(phone, picCode, mesCode, password);
                break;
            case WECHART_LOGIN:
            case PHONE_LOGIN:
                onPhoneLogin(phone, password);
                break;
            case UPDATE_PASSWORD:
                onUpdatePassword(phone, picCode, mesCode, password);
                break;
        }
    }


    @Override
    public void onSetLoginView() {
        // Every view-manipulating method casts like this and throws ClassCastException if the
        // presenter is attached to any other activity.
        LoginActivity activity = (LoginActivity) getActivity();

        activity.lineRegister.setVisibility(View.GONE);//注册选项，验证码，确认密码，昵称
        activity.relUpdatePassWord.setVisibility(View.GONE);//删除修改密码base
        activity.butForgetPassWord.setVisibility(View.VISIBLE);//忘记密码
        activity.tvLogin.setText("登录");
    }

    /**
     * 进行注册
     */
    @Override
    public void onSetRegisterView() {
        LoginActivity activity = (LoginActivity) getActivity();

        activity.lineRegister.setVisibility(View.VISIBLE);//注册选项，验证码，确认密码，昵称
        activity.butForgetPassWord.setVisibility(View.GONE);//登录选项不可见
        activity.tvLogin.setText("注册");
    }

    /**
     * 忘记密码
     */
    @Override
    public void setForgetPassWordView() {
        LoginActivity activity = (LoginActivity) getActivity();

        // Reuses the registration block for the reset form and hides the third-party and agreement
        // rows, so onIsSubmitView skips the agreement check in this mode.
        activity.relUpdatePassWord.setVisibility(View.VISIBLE);//出现提交修改base
        activity.radioGroup.setVisibility(View.GONE);//删除第三方登录选项
        activity.butForgetPassWord.setVisibility(View.GONE);//删除忘记密码
        activity.lineRegister.setVisibility(View.VISIBLE);//注册选项，验证码，确认密码，昵称
        activity.lineWeChat.setVisibility(View.GONE);//不显示微信登录选项
        activity.tvLogin.setText("提交");
        activity.lineAgreement.setVisibility(View.GONE);//隐藏协议选项

    }

    /**
     * 点击提交后界面复原
     */
    @Override
    public void setShotDownView() {

        LoginActivity activity = (LoginActivity) getActivity();
        activity.relUpdatePassWord.setVisibility(View.GONE);//隐藏提交修改base
        activity.radioGroup.setVisibility(View.VISIBLE);//显示第三方登录选项
        activity.butForgetPassWord.setVisibility(View.VISIBLE);//显示忘记密码
        activity.lineRegister.setVisibility(View.GONE);//注册选项，验证码，确认密码，昵称
        activity.lineWeChat.setVisibility(View.VISIBLE);//显示微信登录选项
        activity.tvLogin.setText("登录");
        activity.lineWeChat.setVisibility(View.VISIBLE);//显示微信登录选项
        activity.lineAgreement.setVisibility(View.VISIBLE);//显示协议选项


    }

    @Override
    public void onSetAgreementView() {
        LoginActivity activity = (LoginActivity) getActivity();

        // The agreement state lives in the image view's tag as "0" or "1"; the tag must be set
        // before this runs, or getTag().toString() throws.
        if (activity.ivAgreement.getTag().toString().equals("0")) {
            activity.ivAgreement.setTag("1");
            activity.ivAgreement.setImageResource(R.drawable.checkbox_sel);
        } else {
            activity.ivAgreement.setTag("0");
            activity.ivAgreement.setImageResource(R.drawable.checkbox_nor);
        }
    }

    @Override
    public void onSetShowPassWordView() {

        LoginActivity activity = (LoginActivity) getActivity();

        // Checked shows the password as plain text; unchecked masks it again.
        if (activity.checkboxPassWord.isChecked()) {
            activity.edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end of the text after the transformation change.
        activity.edPassWord.setSelection(activity.edPassWord.getText().length());
    }

    /**
     * 判断表单是否能提交
     */
    @Override
    public String onIsSubmitView() {
        // Checks run in order and the first failure wins; for example a valid phone with password
        // "abc" returns the 6–16 length tip. An empty string means the form can be submitted.
        LoginActivity activity = (LoginActivity) getActivity();

        String phone = activity.edPhone.getText().toString();
        String password = activity.edPassWord.getText().toString();
        String mesCode = activity.edMesCode.getText().toString();
        String tag = activity.ivAgreement.getTag().toString();

        String tips = "";
        boolean isS = false;

        if (TextUtils.isEmpty(phone)) {
            tips = "电话号码不能为空";
        } else if (!PhoneUtile.isPhoneNumber(phone)) {
            tips = "请输入正确的手机号码";
        } else if (TextUtils.isEmpty(password)) {
            tips = "密码不能为空";
        } else if (password.length() < 6 || password.length() > 16) {
            tips = "密码长度6~16,支持字母、数字、中横线";
        } else if (activity.lineRegister.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mesCode)) {
            tips = "短信验证码不能为空";
        } else if (activity.lineRegister.getVisibility() == View.VISIBLE && mesCode.length() != 6) {
            tips = "请输入6位短信验证码";
        }else if(tag.equals("0") && activity.lineAgreement.getVisibility() == View.VISIBLE){
            tips = "需同意千舟相关协议";
        }else {
            isS = true;
        }


        // The submit button turns gray for any tip and blue only when every check passed.
        if (isS == false) {
            activity.tvLogin.setBackgroundResource(R.drawable.btn_gary);
        } else {
            activity.tvLogin.setBackgroundResource(R.drawable.btn_blue);
        }

        return tips;
    }

    @Override
    public void onReSetingView() {
        LoginActivity activity = (LoginActivity) getActivity();
        // The phone field is left as it is; only the secret and code fields are cleared, after a
        // successful submit as well.
        activity.edPassWord.setText("");
        activity.edPicCode.setText("");
        activity.edMesCode.setText("");
        activity.edNickName.setText("");
    }

    @Override
    public void onJudgeGetPicCode() {
        LoginActivity activity = (LoginActivity) getActivity();

        String phone = activity.edPhone.getText().toString();
        // The phone field's tag holds the last number a picture code was requested for and must be
        // non-null.
        String oldPhone = activity.edPhone.getTag().toString();
        // A new picture code is requested only in modes with the registration block, for a valid
        // number that differs from the tagged one. Retyping the same number does not reload the
        // image.
        if (activity.lineRegister.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(phone) && PhoneUtile.isPhoneNumber(phone) && !oldPhone.equals(phone)) {
                activity.edPhone.setTag(phone);
                view.onToGetPicCode(phone);
            }
        }
    }


    /**
     * 注册登录微信
     */
    @Override
    public void onRegisterWeChatAppid() {
        // Created once; if registerApp fails, a warning is shown but the instance is kept and not
        // created again.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
            if (!iwxapi.registerApp("YOUR_WECHAT_APP_ID")) {
                ToastUtil.warning(getString(R.string.call_wechat_failed));
            }
        }
    }

    /**
     * 微信登录前，都需要进行微信授权
     */
    @Override
    public void onWeChatLoginAuthorize() {
        LogUtils.log("微信登录授权");
        LoginActivity activity = (LoginActivity) getActivity();
        String tag = activity.ivAgreement.getTag().toString();
        // Blocks the request while the agreement tag holds "0".
        if(tag.contains("0")){
            ToastUtil.warning("需同意千舟相关协议");
        }else{
            // Same authorization request as the BINDING_WECHART branch below, which skips the
            // agreement check.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            iwxapi.sendReq(req);
        }

    }

    @Override
    public void onSetToDoType(DoType type) {
        // Set this before the matching submit so requests and response routing use the right flow.
        toDoType = type;
    }

    @Override
    public DoType onGetToDoType() {
        return toDoType;
    }


    /**
     * 跳过提交的信息
     */
    @Override
    public void onSkip() {
        // Skipping baby info moves on to WeChat binding, and skipping binding finishes
        // registration; other flows ignore skip.
        DoType type = onGetToDoType();
        switch (type) {
            case SET_BABY_INFO:
                view.onBindWeChatView();
                break;
            case BINDING_WECHART:
                view.onRegisterFinishView();
                break;
        }
    }

    /**
     * 设置宝宝信息并 绑定微信
     */
    @Override
    public void onSetBabyInfoAndBindWeChat() {
        LogUtils.log("绑定微信和设置宝宝信息:" + toDoType.name());
        switch (toDoType) {
            case SET_BABY_INFO:
                // Sends the nickname, whether radioBoy is checked, and the birth date taken from
                // tvBornData's tag, which must be non-null. Success moves on to the WeChat-binding
                // view and failure shows the server message.
                LoginActivity activity = (LoginActivity) getActivity();
                RadioButton rb = (RadioButton) activity.findViewById(R.id.radioBoy);
                activity.findViewById(R.id.tvDateSelect);
                onShowLoading();
                model.onSetBabyInfo(activity.edNickName.getText().toString(), rb.isChecked(), activity.tvBornData.getTag().toString(), new HttpResponseListener<BaseObtainNew>() {
                    @Override
                    public void onResponseSuccess(BaseObtainNew bon) {
                        if (bon.isSuccess()) {
                            view.onBindWeChatView();
                        } else {
                            ToastUtil.warning(bon.msg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        onDismissLoading();
                    }
                });
                break;
            // Starts WeChat authorization on iwxapi, which must already be registered.
            case BINDING_WECHART:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                iwxapi.sendReq(req);
                break;
        }
    }


    @Override
    public void onGetWeChatInfo(String code) {
        LogUtils.log("成功获取到微信信息");
        DoType type = onGetToDoType();
        LogUtils.log("成功获取到微信信息 doType：" + type);
        // Binding needs activity.userInfo to be set, since its access_token goes with the code. On
        // an unsuccessful response nothing is shown apart from hiding loading.
        if (type == DoType.BINDING_WECHART) {
            onShowLoading();
            LoginActivity activity = (LoginActivity) getActivity();
           model.onBindWeChat(activity.userInfo.access_token, code, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    LogUtils.log("绑定微信：" + gson.toJson(bon));
                    if (bon.isSuccess()) {
                         view.onRegisterFinishView();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });
        } else if (type == DoType.WECHART_LOGIN) {
            onWxLogin(code);
        }
    }

    /**
     * 判断宝宝信息是否完善
     */
    @Override
    public void onJudgeSetBobyIsSubmit(AppCompatEditText edNickName, TextView tvBornData, TextView tvSkip) {
        // Applies only in SET_BABY_INFO; tvBornData is enabled when the nickname is non-empty and
        // tvSkip carries a non-empty tag.
        if (onGetToDoType() == DoType.SET_BABY_INFO) {
            if (!TextUtils.isEmpty(edNickName.getText().toString()) && tvSkip.getTag() != null && !TextUtils.isEmpty(tvSkip.getTag().toString())) {
                tvBornData.setBackgroundResource(R.drawable.btn_blue);
                tvBornData.setClickable(true);
            } else {
                tvBornData.setBackgroundResource(R.drawable.btn_gary);
                tvBornData.setClickable(false);

            }
        }
    }


    /**
     * 修改密码 成功
     */
    @Override
    public void onUpdatePassword(String phone, String picCode, String mesCode, String password) {
        // Success shows the server message and tells the view; failure only shows the message as a
        // warning.
        onShowLoading();
        model.onUpdatePassword(phone, password, picCode, mesCode, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("修改密码：" + gson.toJson(bon));
                if (bon.isSuccess()) {
                    ToastUtil.success(bon.msg);
                    view.onUpdatePasswordSuccessful();
                } else {
                    ToastUtil.warning(bon.msg);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }

    /**
     * 绑定手机
     */
    @Override
    public void onBindPhone(String phone, String picCode, String mesCode, String password) {
        // Sends tmp_token from an earlier "1007" WeChat login. Success stores the user through
        // getUserInfoBean and is reported to the view as a WeChat login success.
        onShowLoading();
        model.onBindPhone(phone, password, picCode, mesCode, tmp_token, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("微信登录：" + gson.toJson(bon));
                if (bon.isSuccess()) {
                    UserInfoBean info = getUserInfoBean(bon);
                    view.onLoginWeChatSuccessful(info);
                } else {
                    view.onLoginRegisterFail(bon.msg);
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }


    @Override
    public void onRegisterPhone(String phone, String picCode, String mesCode, String password) {
        // Registration goes through the shared submit with no WeChat code and the flag "0".
        onSubmitData(phone, picCode, mesCode, password, null, "0");

    }

    @Override
    public void onPhoneLogin(String phone, String password) {
        // Runs only when onHasNetworkShowLoadin returns true, and onShowLoading is not called
        // here. Success stores the account through AccountManager.onLoginSaveUserInfo, not
        // getUserInfoBean, so RequestManager is not reset on this path.
        if (onHasNetworkShowLoadin() == true) {
            model.onPhoneLogin(phone, password, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        AccountManager.getInstance().onLoginSaveUserInfo(bon);
                        view.onLoginSuccessful();
                    } else {
                        ToastUtil.warning(bon.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    onDismissLoading();
                }
            });
        }
    }


    /**
     * 微信登录
     */
    @Override
    public void onWxLogin(String code) {
        // WeChat login uses the same endpoint as registration with only the code and the flag "1".
        onSubmitData(null, null, null, null, code, "1");
    }

    @Override
    public void onSubmitData(String phone, String picCode, String mesCode, String password, String code, String gj) {
        onShowLoading();
        model.onSubmittedInfo(phone, picCode, mesCode, password, code, gj, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("登录结果：" + gson.toJson(bon));
                // Checked before isSuccess: status "1007" during WeChat login stores tmp_token and
                // asks the view to bind a phone instead of logging in. The data is turned into a
                // UserInfoBean by a JSON round trip.
                if (bon.getStatus().equals("1007") && toDoType == DoType.WECHART_LOGIN) {
                    UserInfoBean info = gson.fromJson(gson.toJson(bon.data), UserInfoBean.class);
                    tmp_token = info.tmp_token;
                    view.onBindPhoneView(info);
                } else if (bon.isSuccess()) {
                    UserInfoBean info = getUserInfoBean(bon);
                    // Only REGISTER, PHONE_LOGIN and WECHART_LOGIN reach the view; every success
                    // then clears the password and code fields.
                    switch (toDoType) {
                        case REGISTER:
                            view.onRegisterSuccessful(info);
                            break;
                        case PHONE_LOGIN:
                            view.onLoginPhoneSuccessful(info);
                            break;

                        case WECHART_LOGIN:
                            view.onLoginWeChatSuccessful(info);
                            break;
                    }
                    onReSetingView();
                } else {
                    view.onLoginRegisterFail(bon.msg);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }


    /**
     * 获取ACCESS_TOKEN
     */
    @Override
    public void onGetWeChatAccessToken() {
        // Chain: access token, then ticket, then QR code. A null or empty value or an error at
        // either step shows the failure toast and hides loading, and loading otherwise stays up
        // until the QR image arrives.
        onShowLoading();
        model.onGetWeChatAccessToken(new DisposableObserver<WXAccessToken>() {
            @Override
            public void onNext(WXAccessToken watoken) {
                if (watoken != null && !TextUtils.isEmpty(watoken.getAccess_token())) {
                    LogUtils.log("获取微信AccessToken 成功");
                    model.onGetWeChatTicket(watoken.getAccess_token(), new DisposableObserver<WXTicket>() {
                        @Override
                        public void onNext(WXTicket wxTicket) {
                            if (wxTicket != null && !TextUtils.isEmpty(wxTicket.getTicket())) {
                                LogUtils.log("获取微信Ticket 成功 1");
                                onGetWeChatLoginQRcode(wxTicket.getTicket());
                            } else {
                                onGetWeChetQrCodeFail();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            onGetWeChetQrCodeFail();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    onGetWeChetQrCodeFail();
                }

            }

            @Override
            public void onError(Throwable e) {
                onGetWeChetQrCodeFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 获取二维码图片 ，并给View展示
     */
    @Override
    public void onGetWeChatLoginQRcode(String
                                               ticket) {
        String appId = "YOUR_WECHAT_APP_ID";
        // Nonce is the first 16 hex characters of a random UUID with its dashes removed.
        String nonceStr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String timestamp = "" + System.currentTimeMillis();
        // The signed string lists appid, noncestr, sdk_ticket and timestamp in that fixed order
        // and is hashed with SHA_Utiles.shaEncode; any exception in signing or starting auth
        // reports failure.
        String signUrl = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", appId, nonceStr, ticket, timestamp);
        try {
            String sha1 = SHA_Utiles.shaEncode(signUrl);
            OAuthListener oAuthListener = new OAuthListener() {
                @Override
                public void onAuthGotQrcode(String path, byte[] imgBuf) {
                    // Decodes the QR bytes; if decoding gives null, the failure path runs instead
                    // of showing an image.
                    Bitmap bitmap = SHA_Utiles.getPicFromBytes(imgBuf, new BitmapFactory.Options());
                    if (bitmap != null) {
                        view.onLoginWeChetQrCodeSuccessful(bitmap);
                        onDismissLoading();
                        LogUtils.log("图片生成成功");
                    } else {
                        onGetWeChetQrCodeFail();
                        LogUtils.log("图片生成失败");
                    }
                }

                @Override
                public void onQrcodeScanned() {
                    LogUtils.log("图片生成onQrcodeScanned ");
                }

                @Override
                public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                    LogUtils.log("成功获取微信登录图片:" + gson.toJson(errCode));
                    onDismissLoading();
                    //1秒内只处理一次回调
                    if (isGetQrCode == false) {
                        // The flag is set before the auth code is checked, so even an empty code
                        // locks out further callbacks for the full 1000 ms until the posted
                        // runnable clears it.
                        isGetQrCode = true;
                        if (!TextUtils.isEmpty(authCode) ) {
                            view.onRqCodeSuccessful(authCode);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isGetQrCode = false;
                            }
                        }, 1000);
                    }
                }
            };

            // The auth call starts the flow; the listener above then receives the QR image, the
            // scan notice and the final result.
            IDiffDevOAuth oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
            oAuth.auth(appId, "snsapi_userinfo", nonceStr, timestamp, sha1, oAuthListener);

        } catch (Exception e) {
            onGetWeChetQrCodeFail();
        }
    }

    @Override
    public void onGetWeChetQrCodeFail() {
        // Shared failure path for every step of the QR chain; it always hides loading.
        ToastUtil.warning("获取二维码失败");
        onDismissLoading();
    }


    /**
     * 3秒内连续点击5次打开隐藏功能
     */
    @Override
    public void hideFunction() {
        // The first click opens a three-second window, and when it closes five or more counted
        // clicks start HideFunctionActivity. Fewer clicks are kept, so three clicks in one window
        // plus two in the next also open it.
        clickTimes++;
        if (isStartClickHide == false) {
            isStartClickHide = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isStartClickHide = false;
                    if (clickTimes >= 5) {
                        clickTimes = 0;
                        getActivity().startActivity(new Intent(getActivity(), HideFunctionActivity.class));
                    }
                }
            }, 3000);
        }

    }

    /**
     * Converts the response data by a JSON round trip, saves it through AccountManager, then calls
     * RequestManager.getInstance().onDestroy() before returning. Registration, WeChat login and
     * phone binding all pass through here.
     */
    private UserInfoBean getUserInfoBean(BaseObtainNew bon) {
        UserInfoBean info = gson.fromJson(gson.toJson(bon.data), UserInfoBean.class);
        AccountManager.getInstance().saveUserInfo(info);
        RequestManager.getInstance().onDestroy();
        return info;
    }
}
