/*
 * Sets out the roles for login, registration, password reset, phone and WeChat binding, and baby
 * info entry. The View gets one callback per outcome and countdown ticks for the message code. The
 * Presenter holds the screen switches and a DoType state read back through onGetToDoType. The
 * Model makes the requests. The WeChat ticket and access token go through RxJava
 * DisposableObserver instances, and the other calls go through HttpResponseListener.
 */
package com.zalsalia.qianzhou.contract.Activity;

import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatEditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.presenter.Activity.LoginPresenter;

import io.reactivex.observers.DisposableObserver;

public interface LoginContract {

    interface View extends BaseMvpView {
        void onToGetPicCode(String phone);

        void onEventWeChart(String log);

        void onWeChatLoginFail(Object error);

        void onRqCodeSuccessful(String url);

        void onGetMesCodeSuccess();

        void onGetMesCodeFail(String message);

        void onLoginRegisterFail(String message);

        void onLoginWeChatSuccessful(UserInfoBean userInfo);

        void onLoginPhoneSuccessful(UserInfoBean userInfo);

        void onLoginSuccessful();

        void onLoginWeChetQrCodeSuccessful(Bitmap bitmap);

        void onShowWeQrCode();

        void onRegisterSuccessful(UserInfoBean userInfo);

        void onUpdatePasswordSuccessful();

        /**
         * The countdown value arrives as a long named seconds, and onTickMesCodeFinish marks its
         * end.
         */
        void onTickMesCode(long seconds);

        void onRegisterFinishView();

        void setBornData(String dateString);

        void onBindWeChatView();

        void onBindPhoneView(UserInfoBean userInfo);

        void onTickMesCodeFinish();
    }

    interface Model extends BaseModel {

        /**
         * Unlike the other Model calls, the result goes to an RxJava DisposableObserver rather
         * than an HttpResponseListener.
         */
        void onGetWeChatTicket(String code, DisposableObserver resultObserver);

        void onGetWeChatAccessToken(DisposableObserver resultObserver);

        /**
         * The listener here is a raw HttpResponseListener, as it is for onBindPhone, onPhoneLogin
         * and onGetMesCode, so those responses are not typed to BaseObtainNew.
         */
        void onUpdatePassword(String phone, String identify, String newPwd, String conPwd, HttpResponseListener listener);

        void onBindPhone(String phone, String identify, String avatar, String uniqueId, String nickName, HttpResponseListener listener);

        void onBindWeChat(String unionId, String openId, HttpResponseListener<BaseObtainNew> listener);

        void onPhoneLogin(String phone, String pwd, HttpResponseListener listener);

        void onGetMesCode(String phone, String picCode, HttpResponseListener listener);

        /**
         * Takes a region that the Presenter's onSubmittedInfo lacks, while the Presenter's
         * onSubmitData does take one.
         */
        void onSubmittedInfo(String name, String sex, String bron, String heith, String weighing, String region, HttpResponseListener<BaseObtainNew> listener);

        void onSetBabyInfo(String code, boolean sex, String date, HttpResponseListener<BaseObtainNew> listener);
    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {

        void onSetShowPassWordView();

        void onGetWeChatInfo(String code);

        void hideFunction();

        void onGetWeChetQrCodeFail();

        void onGetWeChatLoginQRcode(String url);

        void onWxLogin(String code);

        void onGetWeChatAccessToken();

        void onRegisterWeChatAppid();

        void onWeChatLoginAuthorize();

        void onSetLoginView();

        /**
         * Uses the DoType enum nested in LoginPresenter, so this contract depends on that
         * implementing class.
         */
        void onSetToDoType(LoginPresenter.DoType type);

        void setForgetPassWordView();

        void setShotDownView();

        void onSetRegisterView();

        /**
         * The caller passes the ImageView that the picture code is meant for, together with the
         * phone number.
         */
        void onGetPicCode(String phone, ImageView imPicCode);

        void onStartCountDownTimer();

        void onSetAgreementView();

        void onJudgeGetPicCode();

        void onGetMesCode(String phone);

        void onUpdatePassword(String phone, String identify, String newPwd, String conPwd);

        /**
         * Takes four arguments, whereas the Model's onBindPhone also needs a nickName.
         */
        void onBindPhone(String phone, String identify, String avatar, String uniqueId);

        void onPhoneLogin(String phone, String pwd);

        LoginPresenter.DoType onGetToDoType();

        /**
         * Receives the name, sex and born widgets themselves, not their text.
         */
        void onJudgeSetBobyIsSubmit(AppCompatEditText etName, TextView tvSex, TextView tvBorn);

        void onSubmittedInfo(String name, String sex, String bron, String heith, String weighing);

        void onSubmitData(String name, String sex, String bron, String heith, String weighing, String region);

        void onSetBabyInfoAndBindWeChat();

        void onSkip();

        /**
         * The only Presenter call here that returns a String.
         */
        String onIsSubmitView();

        void onReSetingView();

        void onSelectDate();

        void onRegisterPhone(String phone, String identify, String newPwd, String conPwd);
    }
}
