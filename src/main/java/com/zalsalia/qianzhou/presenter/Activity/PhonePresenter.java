/*
 * Requests an SMS verification code for a phone number through PhoneModel. On success it starts a
 * 60-second countdown and opens VerifyActivity for a result. The number is checked first for
 * emptiness, then for format, then for network availability, and each failure ends in a warning
 * toast.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.setting.VerifyActivity;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.PhoneContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.PhoneModel;
import com.zalsalia.qianzhou.utils.NetWorkUtiles;
import com.zalsalia.qianzhou.utils.PhoneUtile;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class PhonePresenter extends BaseMvpPresenter<PhoneContract.View> implements PhoneContract.Presenter {

    private PhoneModel model;

    public PhonePresenter() {
        this.model = new PhoneModel();
    }

    @Override
    public void toGetVerify(final String phone, final String type) {
        if (!TextUtils.isEmpty(phone)) {
            if (PhoneUtile.isPhoneNumber(phone)) {
                if (NetWorkUtiles.isNetworkAvailable(getActivity())) {
                    // The loading progress shown here is dismissed by onDismissLoading in the
                    // request listener's onComplete.
                    getActivity().showLoadingProgress(getString(R.string.loading),false,null);
                    model.onGetMesCode(phone, type, new HttpResponseListener<BaseObtainNew>() {
                        @Override
                        public void onResponseSuccess(BaseObtainNew bon) {
                            if (bon.isSuccess()) {
                                // The countdown starts only after the server accepts the request,
                                // so a rejected request leaves it untouched.
                                countDownTimer.start();
                                view.onGetMesCodeSuccess();
                                // The phone and type are passed on to VerifyActivity. Its result
                                // returns to the hosting activity under request code 10017.
                                getActivity().startActivityForResult(VerifyActivity.buildIntent(getActivity(), phone, type), 10017);
                            }else {
                                ToastUtil.warning(bon.getMsg());
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            onDismissLoading();
                        }
                    });

                } else {
                    ToastUtil.warning("请检查网络");
                }
            } else {
                ToastUtil.warning("请输入正确的手机号码");
            }
        } else {
            ToastUtil.warning("请输入手机号码");
        }
    }

    /**
     * Runs for 60000 ms with a tick every 1000 ms and reports whole seconds left. Integer division
     * turns 59987 ms into 59. The view is told once when the countdown ends.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            view.onTickMesCode(l / 1000);
        }

        @Override
        public void onFinish() {
            view.onTickMesCodeFinish();
        }
    };
}
