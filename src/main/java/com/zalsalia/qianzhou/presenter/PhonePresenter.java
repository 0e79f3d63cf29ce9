/*
 * Drives a phone-number change screen by asking the model to send an SMS verification code and
 * then to submit the new number with that code, reporting results back to the view. Each request
 * runs only when onHasNetworkShowLoading passes and shows a loading indicator that is dismissed in
 * onComplete. A successful code request starts a shared 60-second countdown that updates the view
 * each second. onDestroy cancels the countdown and clears the view.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.PhoneContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.PhoneModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;


public class PhonePresenter extends BasePresenter implements PhoneContract.IPhonePresenter {

    public Context mContext;
    PhoneContract.IPhoneView view;
    private PhoneModel model;

    public PhonePresenter(PhoneContract.IPhoneView view, Context context) {
        this.mContext = context;
        this.view = view;
        model = new PhoneModel();
    }

    /**
     * Counts down 60000 ms, ticking every 1000 ms; it is created along with the presenter and
     * started only after a code is sent.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long l) {
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 59400 ms
            // becomes 59.
            view.onTickMesCode(l / 1000);
        }

        @Override
        public void onFinish() {
            view.onTickMesCodeFinish();
        }
    };

    @Override
    public void toGetVerify(String phone, String mType) {
        // When this inherited check returns false, no request is made and no loading indicator is
        // shown here.
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onGetMesCode(phone, mType, new OnHttpCallBack<RequestResult>() {

                @Override
                public void onSuccessful(RequestResult result) {
                    try {
                        if (result.isSuccess()) {
                            LogUtils.log("获取短信验证码成功");
                            // The countdown runs only after the server reports success, so a
                            // failed request never starts it.
                            countDownTimer.start();
                            view.onGetMesCodeSuccess();
                        } else {
                            // Every unsuccessful result shows this same warning, and the server's
                            // message goes only to the log.
                            ToastUtils.warning("此号码验证次数过多，请24小时之后再试!");
                            LogUtils.log("获取短信验证码:" + result.getMsg());
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while handling the result, including those from the
                        // view callbacks, end up here.
                        ToastUtils.warning("获取短信验证码异常");
                        LogUtils.log("获取短信验证码异常:" + e.getMessage());
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtils.warning("请检查网络");
                    LogUtils.log("获取短信验证码 onFail:" + errorMsg);
                }

                @Override
                public void onComplete() {
                    // Runs after both success and error, so loading is always dismissed.
                    view.onDismissLoading();
                }
            });
        }
    }

    @Override
    public void onUpdatePhone(String phone, String verifyCode) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.onUpdatePhone(phone, verifyCode, new OnHttpCallBack<RequestResult>() {

                @Override
                public void onSuccessful(RequestResult result) {
                    // Only success reaches the view, and failures appear only as toasts.
                    if (result.isSuccess()) {
                        view.onUpdatePhoneSuccess();
                    } else {
                        ToastUtils.warning(result.getMsg());
                        ToastUtils.warning("更换手机号 :" + result.getMsg());
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    ToastUtils.warning("更换手机号 onFaild:" + errorMsg);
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
        // Cancelling first stops further tick and finish calls to the view before it is cleared.
        countDownTimer.cancel();
        view = null;
        System.gc();
    }
}
