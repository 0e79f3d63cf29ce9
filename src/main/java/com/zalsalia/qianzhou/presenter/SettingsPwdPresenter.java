/*
 * Drives the password and phone-binding screens. It checks three password fields as the user types
 * and sends three requests: bind phone, update password with an SMS code, and update password with
 * the old password. onListerIsSubmit must run first: it stores the fields, type and forgetpwd,
 * which the shared TextWatcher reads on every edit. The watcher only reports onInputPwdSuccess or
 * onInputPwdFail, presumably so the view can toggle its submit control. Each request is gated by
 * onHasNetworkShowLoading and dismisses loading in onComplete.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.SettingsPwdContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.SettingsPwdModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

public class SettingsPwdPresenter extends BasePresenter implements SettingsPwdContract.ISettingsPwdPresenter {

    public Context mContext;
    SettingsPwdContract.ISettingsPwdView view;
    SettingsPwdModel model;
    /**
     * type is consulted only when forgetpwd is false. In that mode it must be non-null once the
     * user starts typing.
     */
    private String type;
    /**
     * Selects which validation rule the watcher applies: three fields in forgot mode, two
     * otherwise.
     */
    private boolean forgetpwd;
    private EditText edPassWord00, edPassWord01, edPassWord02;

    public SettingsPwdPresenter(SettingsPwdContract.ISettingsPwdView setAccountManagerPwdView, Context context) {
        mContext = context;
        view = setAccountManagerPwdView;
        model = new SettingsPwdModel();
    }

    @Override
    public void onListerIsSubmit(EditText editText, EditText editTex1, EditText editTex2, String type, boolean forgetpwd) {
        edPassWord00 = editText;
        edPassWord01 = editTex1;
        edPassWord02 = editTex2;
        this.type = type;
        this.forgetpwd = forgetpwd;
        editText.addTextChangedListener(switcher);
        editTex1.addTextChangedListener(switcher);
        editTex2.addTextChangedListener(switcher);
    }

    TextWatcher switcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Runs after every edit and always calls exactly one of onInputPwdSuccess or
        // onInputPwdFail. The view therefore stays in step with the current field contents.
        @Override
        public void afterTextChanged(Editable editable) {
            String pwd00 = edPassWord00.getText().toString();
            String pwd01 = edPassWord01.getText().toString();//第一次输入
            String pwd02 = edPassWord02.getText().toString();//第二次输入
            // In forgot-password mode all three fields must be exactly 6 characters. For example,
            // lengths 6, 6 and 5 give onInputPwdFail.
            if (forgetpwd) {
                if (!TextUtils.isEmpty(pwd00) && !TextUtils.isEmpty(pwd01) && !TextUtils.isEmpty(pwd02) && pwd00.length() == 6 && pwd01.length() == 6 && pwd02.length() == 6) {
                    view.onInputPwdSuccess();
                } else {
                    view.onInputPwdFail();
                }
            } else {
                // Otherwise the first field is ignored. The second and third fields must each be
                // exactly 6 characters and type must be "1" or "3", so with type "2" the result is
                // always fail. Only lengths are checked here; the two entries are not compared
                // with each other.
                if (!TextUtils.isEmpty(pwd01) && !TextUtils.isEmpty(pwd02) && (type.equals("1") || type.equals("3")) && pwd01.length() == 6 && pwd02.length() == 6) {
                    view.onInputPwdSuccess();
                } else {
                    view.onInputPwdFail();
                }
            }

        }
    };

    @Override
    public void onBindPhone(String phone, String code, String password) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onBindPhone(phone, code, password, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    LogUtils.log("绑定手机号码：" + gson.toJson(result));
                    if (result.isSuccess()) {
                        ToastUtils.success("绑定手机成功！");
                        view.onBindPhoneSuccess();
                    } else {
                        ToastUtils.warning("绑定手机错误：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("绑定手机异常：" + message);
                    LogUtils.log("绑定手机异常：" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onUpdatePwdMsg(String msg_code, String pwd01, String pwd02) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onUpdatePwdMsg(msg_code, pwd01, pwd02, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    LogUtils.log("修改密码：" + gson.toJson(result));
                    if (result.isSuccess()) {
                        ToastUtils.success("修改密码：成功！");
                        view.onUpdatePwdSuccess();
                    } else {
                        ToastUtils.warning("修改密码错误：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("修改密码异常：" + message);
                    LogUtils.log("修改密码异常：" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onUpdateOldPwd(String oldPwd, String pwd01) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onUpdateOldPwd(oldPwd, pwd01, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    LogUtils.log("修改密码：" + gson.toJson(result));
                    if (result.isSuccess()) {
                        ToastUtils.success("修改密码：成功！");
                        view.onUpdatePwdSuccess();
                    } else {
                        ToastUtils.warning("修改密码错误：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("修改密码异常：" + message);
                    LogUtils.log("修改密码异常：" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // The view reference is cleared when the screen is destroyed. The EditText fields and
        // their listener stay held by this presenter.
        view = null;
        System.gc();
    }

}
