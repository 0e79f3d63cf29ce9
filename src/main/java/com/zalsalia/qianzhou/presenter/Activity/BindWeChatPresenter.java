/*
 * Drives two WeChat sign-in paths and sends the result to the server. The QR path fetches an
 * access token, trades it for a ticket, signs the ticket, and starts a DiffDevOAuth session; the
 * SDK returns a QR bitmap and later an auth code. The in-app path lazily registers an IWXAPI and
 * sends a SendAuth request. onBindWeChat sends a code to the server through LoginModel.
 * isGetQrCode and handler together debounce the auth-code callback.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.BindWeChatContrat;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.WXAccessToken;
import com.zalsalia.qianzhou.entity.WXTicket;
import com.zalsalia.qianzhou.model.LoginModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SHA_Utiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.UUID;

/**
 * 微信绑定
 */
public class BindWeChatPresenter extends BaseMvpPresenter<BindWeChatContrat.View> implements BindWeChatContrat.Presenter {
    /**
     * Set when an auth result is forwarded and cleared 2000 ms later, so repeated onAuthFinish
     * calls in that window are ignored.
     */
    boolean isGetQrCode = false;
    /**
     * Created with the looper of the thread that builds the presenter; used only to post the
     * delayed reset of isGetQrCode.
     */
    Handler handler = new Handler();
    private LoginModel model = new LoginModel();
    /**
     * Null until onRegisterWeChatAppid runs; onGetWeChatAuth calls that method first, so sendReq
     * never sees a null field.
     */
    private IWXAPI iwxapi;

    @Override
    public void onGetWeChatAccessToken() {
        // Shown without a network check; closed by the QR-bitmap success, by any failure path, or
        // by onAuthFinish.
        onShowLoading();
        model.onGetWeChatAccessToken(new DisposableObserver<WXAccessToken>() {

            @Override
            public void onNext(WXAccessToken wxAccessToken) {
                // A null response or an empty token goes straight to the failure path without
                // asking for a ticket.
                if (wxAccessToken != null && !TextUtils.isEmpty(wxAccessToken.getAccess_token())) {
                    LogUtils.log("获取微信AccessToken 成功");
                    model.onGetWeChatTicket(wxAccessToken.getAccess_token(), new DisposableObserver<WXTicket>() {
                        @Override
                        public void onNext(WXTicket wxTicket) {
                            if (wxTicket != null && !TextUtils.isEmpty(wxTicket.getTicket())) {
                                //获取到了微信Ticket
                                LogUtils.log("获取微信Ticket 成功 2");
                                // The ticket, not the access token, becomes the token argument
                                // that gets signed.
                                onGetWeChatQRcodeBimap(wxTicket.getTicket());
                            } else {
                                //微信二维码请求失败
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

    @Override
    public void onGetWeChatQRcodeBimap(String token) {
        // A dash-free UUID is 32 hex characters, and the first 16 become the nonce.
        String mNonceStr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // Milliseconds since the epoch, as a decimal string.
        String mTimeStamp = System.currentTimeMillis() + "";
        // The keys are in alphabetical order. The same nonce and timestamp strings go to auth
        // below, so the signed text matches what is sent.
        String mString = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", "YOUR_WECHAT_APP_ID", mNonceStr, token, mTimeStamp);
        try {
            // Any exception from hashing or from starting auth falls into the catch below, which
            // reports failure.
            String mSignature = SHA_Utiles.shaEncode(mString);
            DiffDevOAuthFactory.getDiffDevOAuth().auth("YOUR_WECHAT_APP_ID", "snsapi_userinfo", mNonceStr, mTimeStamp, mSignature, new OAuthListener() {
                //分两步返回结果，先回调onAuthGotQrcode，返回二维码图片，
                // 再回调onAuthFinish，返回AuthCode或其他信息。
                @Override
                public void onAuthGotQrcode(String s, byte[] bytes) {
                    // A null bitmap from the returned bytes is treated as a failed QR request.
                    Bitmap mBitmap = SHA_Utiles.getPicFromBytes(bytes, new BitmapFactory.Options());
                    if (mBitmap != null) {
                        view.onWeChetQrCodeBitmapSuccessful(mBitmap);
                        // Loading ends as soon as the QR image is handed to the view, before the
                        // user scans it.
                        onDismissLoading();
                        LogUtils.log("图片生成成功");
                    } else {
                        //微信二维码请求失败
                        onGetWeChetQrCodeFail();
                        LogUtils.log("图片生成失败");
                    }


                }

                @Override
                public void onQrcodeScanned() {
                    LogUtils.log("微信已经扫码 ");
                }

                @Override
                public void onAuthFinish(OAuthErrCode oAuthErrCode, String s) {
                    LogUtils.log("成功获取微信登录图片:" + gson.toJson(oAuthErrCode));
                    onDismissLoading();
                    // For example, two onAuthFinish calls 500 ms apart forward only the first
                    // code, because the flag stays set until the 2000 ms reset.
                    if (!isGetQrCode) {
                        isGetQrCode = true;
                        // An empty code still sets the flag, so a later non-empty code within 2000
                        // ms is dropped.
                        if (!TextUtils.isEmpty(s))
                            view.onRqCodeSuccessful(s);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isGetQrCode = false;

                            }
                        }, 2000);
                    }

                }
            });
        } catch (Exception e) {
            // Covers failures from shaEncode and from the auth call itself.
            onGetWeChetQrCodeFail();
        }
    }

    @Override
    public void onGetWeChetQrCodeFail() {
        ToastUtil.warning("获取二维码失败");
        // Shared by every failure branch, so each one shows the same toast and closes loading.
        onDismissLoading();
    }

    @Override
    public void onGetWeChatAuth() {
        // Must run before sendReq so that iwxapi exists.
        onRegisterWeChatAppid();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This fixed value travels with the request as its state string.
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    @Override
    public void onRegisterWeChatAppid() {
        if (iwxapi == null) {
            // Created only once. If registerApp returns false, a toast is shown but iwxapi stays
            // set, so later calls skip registration.
            iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
            boolean b = iwxapi.registerApp("YOUR_WECHAT_APP_ID");
            if (!b) {
                ToastUtil.warning(getString(R.string.call_wechat_failed));
            }
        }
    }

    @Override
    public void onBindWeChat(String code) {
        // The first argument is passed as null. No network check or onShowLoading happens here,
        // yet onComplete still dismisses loading.
        model.onBindWeChat(null, code, new HttpResponseListener<BaseObtainNew>() {

            @Override
            public void onResponseSuccess(BaseObtainNew bon) {
                LogUtils.log("绑定微信：" + gson.toJson(bon));
                if (bon.isSuccess()) {
                    view.onBindWeChatSuccessful();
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
