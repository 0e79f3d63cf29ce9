/*
 * Presenter for the password screens. It checks up to three password fields as the user types, and
 * it sends three kinds of request through PasswordModel: bind a phone, reset with a code, and
 * change with the old password. onListerIsSubmit stores the fields, the type code and the
 * forgot-password flag that the shared TextWatcher reads on every edit. Each request goes out only
 * when onHasNetworkShowLoadin returns true. Its listener reports success to the view or shows the
 * server message, then calls onDismissLoading in onComplete.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.PasswordContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.PasswordModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class PasswordPresenter extends BaseMvpPresenter<PasswordContract.View> implements PasswordContract.Presenter {
    private final PasswordModel model;
    /**
     * Set by onListerIsSubmit and read by the watcher. type and forgetpwd choose which validation
     * rule applies.
     */
    private String type;
    private boolean forgetpwd;
    private EditText edPassWord00;
    private EditText edPassWord01;
    private EditText edPassWord02;

    public PasswordPresenter() {
        this.model = new PasswordModel();
    }


    /**
     * 开始监听
     */

    @Override
    public void onListerIsSubmit(EditText edPassWord00, EditText edPassWord01, EditText edPassWord02, String type, boolean forgetpwd) {
        // The fields are stored before the listeners are attached, so the watcher always finds all
        // three set once typing triggers it.
        this.edPassWord00 = edPassWord00;
        this.edPassWord01 = edPassWord01;
        this.edPassWord02 = edPassWord02;
        this.type = type;
        this.forgetpwd = forgetpwd;
        // One watcher instance serves all three fields, so an edit in any field re-checks every
        // field.
        edPassWord00.addTextChangedListener(switcher);
        edPassWord01.addTextChangedListener(switcher);
        edPassWord02.addTextChangedListener(switcher);
    }


    @Override
    public void onBindPhone(String phone, String code, String pwd) {
        // When the check returns false, nothing is sent and no listener is created.
        if (onHasNetworkShowLoadin()) {
            model.onBindPhone(phone, code, pwd, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    LogUtils.log("绑定手机号码：" + gson.toJson(bon) + "");
                    // A response can arrive with its success flag false. Then the server's message
                    // is shown and the view is not told of success.
                    if (bon.isSuccess()) {
                        ToastUtil.success("成功！");
                        view.onBindPhoneSuccess();
                    } else {
                        ToastUtil.warning(bon.getMsg());
                    }
                }



                @Override
                public void onComplete() {
                    // Dismissal sits in onComplete rather than in the success branch, so it is not
                    // tied to whether the flag reported success.
                    super.onComplete();
                    onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onUpdataPwdMsg(String phone, String code, String pwd) {
        if (onHasNetworkShowLoadin()) {
            // Reset by verification code. Success reaches the view through the same
            // onUpdataPwdSuccess callback that the old-password change below uses.
            model.onUpdataPwdMsg(phone, code, pwd, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    LogUtils.log("重置密码：" + gson.toJson(bon) + "");
                    if (bon.isSuccess()) {
                        ToastUtil.success("成功！");
                        view.onUpdataPwdSuccess();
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

    @Override
    public void onUpdataPwdPriginalPwd(String oldpwd, String pwd) {
        if (onHasNetworkShowLoadin()) {
            // Changes the password with the old one instead of a phone and code. It reports
            // success through onUpdataPwdSuccess, like the reset above.
            model.onUpdataPwdOriginalPwd(oldpwd, pwd, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    LogUtils.log("重置密码：" + gson.toJson(bon) + "");
                    if (bon.isSuccess()) {
                        ToastUtil.success("成功！");
                        view.onUpdataPwdSuccess();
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

    //监听密码是否合法
    TextWatcher switcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All three fields are read on every edit, whichever one changed.
            String pass00 = edPassWord00.getText().toString();
            String pass01 = edPassWord01.getText().toString();
            String pass02 = edPassWord02.getText().toString();
            // Forgot-password mode needs every field to hold exactly six characters. For example,
            // 123456, 123456 and 12345 fails on the last field. Only lengths are checked; the
            // contents are not compared.
            if (forgetpwd) {
                if (TextUtils.isEmpty(pass00) || TextUtils.isEmpty(pass01) || TextUtils.isEmpty(pass02) || (pass00.length() != 6) || (pass01.length() != 6) || (pass02.length() != 6)) {
                    view.onInputPwdFail();
                } else {
                    view.onInputPwdSuccess();
                }
            } else {

                // In the other mode the first field is ignored, and only the second and third must
                // be six characters long. type must also be "1" or "3"; any other type makes every
                // input fail.
                if (TextUtils.isEmpty(pass01) || TextUtils.isEmpty(pass02) || !(type.equals("1") || type.equals("3")) || (pass01.length() != 6) || (pass02.length() != 6)) {
                    view.onInputPwdFail();
                } else {
                    view.onInputPwdSuccess();
                }
            }
        }
    };
}
