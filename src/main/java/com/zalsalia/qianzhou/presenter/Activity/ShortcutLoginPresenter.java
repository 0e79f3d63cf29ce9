/*
 * Drives WeChat sign-in in two ways: an app-to-app authorization request through the registered
 * IWXAPI, and a scan-to-login QR code. onRegisterWeChatAppid must run before
 * onWeChatAuthorization, because it is what creates iwxapi. The QR path begins in
 * onGetWeChatAccessToken, which fetches an access token and then a ticket through the model. It
 * then calls onGetWeChatLoginQRcode, which signs the ticket, asks the SDK for the code image and
 * hands the scanned auth code to the view. onWeChatLogin sends a code to the server and saves the
 * returned user. Every QR failure ends in onGetWeChetQrCodeFail.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.ShortcutLoginContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.entity.WXAccessToken;
import com.zalsalia.qianzhou.entity.WXTicket;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.model.ShortcutLoginModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SHA_Utiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.UUID;

public class ShortcutLoginPresenter extends BaseMvpPresenter<ShortcutLoginContract.View> implements ShortcutLoginContract.Presenter {

    private final ShortcutLoginModel model = new ShortcutLoginModel();

    @Override
    public void onWeChatLogin(String code) {
        // The request is made only when onHasNetworkShowLoadin returns true, and the loading it
        // shows is dismissed in onComplete below.
        if (onHasNetworkShowLoadin())
            model.onWeChatLogin(code, new HttpResponseListener<BaseObtainNew>() {
                @Override
                public void onResponseSuccess(BaseObtainNew bon) {
                    if (bon.isSuccess()) {
                        LogUtils.log("微信登录 onWeChatLogin： data:" + gson.toJson(bon.data));
                        // The user data is saved before the view is told, so by the time the view
                        // reacts the account state is already stored.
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

    /**
     * This field is assigned only in onRegisterWeChatAppid and is null before that, so
     * onWeChatAuthorization needs that call to have run first.
     */
    private IWXAPI iwxapi;

    @Override
    public void onRegisterWeChatAppid() {
        String appid = "YOUR_WECHAT_APP_ID";
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), appid, false);
        // When registerApp returns false, the user gets a warning toast but iwxapi stays assigned
        // to the created instance.
        boolean b = iwxapi.registerApp(appid);
        LogUtils.log("注册到微信 onRegisterWeChatAppid： b:" + b);
        if (!b) {
            ToastUtil.warning(getString(R.string.call_wechat_failed));
        }
    }

    @Override
    public void onWeChatAuthorization() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_authorization_login";
        // The boolean from sendReq is only logged, so a request that fails to launch gives the
        // user no feedback.
        boolean b = iwxapi.sendReq(req);
        LogUtils.log("微信登录：snsapi_userinfo,wechat_authorization_login b:" + b);
    }

    @Override
    public void onGetWeChatAccessToken() {
        // Loading stays visible across the token, ticket and QR steps. Nothing here dismisses it
        // on completion; only the QR image arriving or a failure path clears it.
        if (onHasNetworkShowLoadin())
            model.onGetWeChatAccessToken(new DisposableObserver<WXAccessToken>() {
                @Override
                public void onNext(WXAccessToken wxAccessToken) {
                    // A null token object and an empty token string are both handled the same way
                    // as a request error.
                    if (wxAccessToken != null && !TextUtils.isEmpty(wxAccessToken.getAccess_token())) {
                        LogUtils.log("获取微信AccessToken 成功");
                        // The ticket request is nested so that it starts only after a usable token
                        // has arrived, and it takes that token as input.
                        model.onGetWeChatTicket(wxAccessToken.getAccess_token(), new DisposableObserver<WXTicket>() {
                            @Override
                            public void onNext(WXTicket wxTicket) {
                                if (wxTicket != null && !TextUtils.isEmpty(wxTicket.getTicket())) {
                                    LogUtils.log("获取微信Ticket 成功 3");
                                    onGetWeChatLoginQRcode(wxTicket.getTicket());
                                } else {
                                    onGetWeChetQrCodeFail();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.log("获取微信 onError： Throwable:" + e.getMessage());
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
    public void onGetWeChatLoginQRcode(String ticket) {
        String appId = "YOUR_WECHAT_APP_ID"; // 替换成自己app的appid
        String scope = "snsapi_userinfo"; //固定snsapi_userinfo，不可修改
        // A random UUID without dashes is 32 hex characters, and the first 16 are kept as the
        // nonce.
        String nonceStr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // The timestamp is the current time in milliseconds, written as a decimal string.
        String timeStamp = System.currentTimeMillis() + "";
        String signature = "";
        // signString 由 appId, nonceStr, ticket, timeStamp 拼成的固定格式，用于生成签名。
        String signString = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", appId, nonceStr, ticket, timeStamp);
        try {
            // The signature is SHA_Utiles.shaEncode applied to signString. Any exception thrown
            // while signing or starting auth lands in the catch below and reports failure.
            signature = SHA_Utiles.shaEncode(signString);
            IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
            diffDevOAuth.auth(appId, scope, nonceStr, timeStamp, signature, new OAuthListener() {
                @Override
                public void onAuthGotQrcode(String s, byte[] bytes) {
                    // Only the image bytes are used and the string argument is ignored. If the
                    // bytes do not decode to a bitmap, the case counts as failure.
                    Bitmap bitmap = SHA_Utiles.getPicFromBytes(bytes, new BitmapFactory.Options());
                    if (bitmap != null) {
                        view.onLoginWeChetQrCodeSuccessful(bitmap);
                        onDismissLoading();
                        LogUtils.log("微信扫码登录：图片生成成功");
                    } else {
                        onGetWeChetQrCodeFail();
                        LogUtils.log("微信扫码登录：图片生成失败");
                    }
                }

                @Override
                public void onQrcodeScanned() {
                    LogUtils.log("微信扫码登录，图片生成onQrcodeScanned ");
                }

                @Override
                public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                    LogUtils.log("微信扫码登录，成功获取微信登录图片:" + gson.toJson(errCode));
                    // Loading is dismissed for every result code before the switch branches on it.
                    onDismissLoading();
                    switch (errCode) {
                        case WechatAuth_Err_OK:
                            LogUtils.log("微信扫码登录，返回结果：登录成功");
                            // isGetQrCode drops repeated OK callbacks. The first one forwards the
                            // auth code and raises the flag, and any OK that follows within 2000
                            // ms is ignored until the posted Runnable clears the flag. An empty
                            // authCode is not forwarded but still raises the flag.
                            if (!isGetQrCode) {
                                isGetQrCode = true;
                                if (!TextUtils.isEmpty(authCode))
                                    view.onGetWeChatCodeSuccess(authCode);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isGetQrCode = false;
                                    }
                                }, 2000);
                            }
                            break;
                        case WechatAuth_Err_NormalErr:
                            LogUtils.log("登录失败，一般错误");
                            break;
                        case WechatAuth_Err_NetworkErr:
                            LogUtils.log("登录失败，网络错误");
                            break;
                        case WechatAuth_Err_JsonDecodeErr:
                            LogUtils.log("登录失败，解码失败");
                            break;
                        case WechatAuth_Err_Cancel:
                            LogUtils.log("用户取消");
                            break;
                        // Timeout is the only error code that shows a toast; the other errors are
                        // only logged.
                        case WechatAuth_Err_Timeout:
                            LogUtils.log("微信扫码登录，登录失败，超时错误");
                            ToastUtil.warning(R.string.wechat_failed);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            onGetWeChetQrCodeFail();
        }

    }

    /**
     * This flag is shared between the OK branch of onAuthFinish and the delayed reset that clears
     * it.
     */
    boolean isGetQrCode = false;

    @Override
    public void onGetWeChetQrCodeFail() {
        ToastUtil.warning(R.string.code_failed);
        onDismissLoading();
    }
}
