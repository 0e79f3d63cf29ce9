/*
 * Drives three sign-in routes for a login view: phone number and password, WeChat on-device
 * authorization, and WeChat QR scanning. The phone and WeChat-code routes both call LoginModel,
 * store the returned account through AccountManager, and then tell the view. For the QR route,
 * onGetWeChatAccessToken fetches a token, uses it to fetch a ticket, and then calls
 * onGetWeChatLoginQRCode. That method signs a request and hands a listener to WeChat's diff-device
 * OAuth. The listener first delivers the QR bitmap and later the auth code. The on-device route
 * needs onRegisterWeChatAppId to run before onWeChatAuthorization, because both share iwxapi.
 * onDestroy removes the stored listeners and clears the view.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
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
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.WXAccessToken;
import com.zalsalia.qianzhou.bean.WXTicket;
import com.zalsalia.qianzhou.contract.LoginContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.LoginModel;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoginPresenter extends BasePresenter implements LoginContract.ILoginPresenter{

    private LoginContract.ILoginView view;
    private LoginModel model = null;
    Context mContext;
    /**
     * Set to true when a successful QR authorization is handled and reset 2000 ms later. A second
     * successful finish within that window does not forward another code.
     */
    boolean isGetQrCode=false;

    /**
     * Assigned only in onRegisterWeChatAppId, and onWeChatAuthorization dereferences it.
     * Registration must therefore happen first.
     */
    private IWXAPI iwxapi;
    // The QR sign-in listeners given to WeChat's SDK, which keeps each until it is removed.
    private final List<OAuthListener> oAuthListeners = new ArrayList<>();

    public LoginPresenter(LoginContract.ILoginView view,Context mContext){
        this.mContext = mContext;
        this.view = view;
        model = new LoginModel();
    }

    /**
     * 微信登录
     * @param code
     */
    @Override
    public void onWeChatLogin(String code) {
        if(onHasNetworkShowLoading(mContext)){
            view.onShowLoading();
            model.onWeChatLogin(code, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult requestResult) {
                    // The payload is logged before the success flag is checked, so rejected
                    // responses are logged too.
                    LogUtils.log(" 微信登录 data:" + gson.toJson(requestResult.data));
                    if (requestResult.isSuccess()) {
                        //登录成功保存数据
                        AccountManager.getInstance().onLoginSaveUserInfo(requestResult);
                        if (view != null) {
                            view.onLoginSuccessful();
                        }
                    } else {
                        // On a rejection, only the server message is shown, and onComplete still
                        // dismisses the loading indicator.
                        ToastUtils.warning(requestResult.getMsg());
                        LogUtils.log(" 微信登录失败:" + requestResult.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {
                    ToastUtils.warning("微信登录异常:" + msg);
                    LogUtils.log(" 微信登录异常:" + msg);
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onDismissLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onRegisterWeChatAppId() {
        // The API object is created and registered with the same app id. When registerApp returns
        // false, the object is still assigned and only a toast is shown.
        iwxapi = WXAPIFactory.createWXAPI(mContext,"YOUR_WECHAT_APP_ID",false);
        boolean b = iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        LogUtils.log("注册到微信 onRegisterWeChatAppId()) b:"+b);
        if(!b){
            ToastUtils.warning(mContext.getResources().getString(R.string.call_wechat_failed));
        }
    }

    @Override
    public void onWeChatAuthorization() {
        final SendAuth.Req req = new SendAuth.Req();
        // The scope and state are fixed strings sent with the request. The result of sendReq is
        // only logged, and no reply is handled in this class.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_authorization_login";
        boolean b = iwxapi.sendReq(req);
        LogUtils.log(" 微信本机登录：snsapi_userinfo,wechat_authorization_login b:"+b);
    }

    @Override
    public void onGetWeChatAccessToken() {
        // This is the first of two chained calls. Its token feeds onGetWeChatTicket, whose ticket
        // feeds onGetWeChatLoginQRCode. A missing value or an error at either step ends in
        // onGetWeChetQrCodeFail, and both onComplete handlers do nothing.
        model.onGetWeChatAccessToken(new DisposableObserver<WXAccessToken>() {
            @Override
            public void onNext(WXAccessToken wxAccessToken) {
                // A null token object and an empty token string are handled the same way as a
                // request error.
                if(wxAccessToken==null||TextUtils.isEmpty(wxAccessToken.getAccess_token())){
                    //获取AccessToken异常或网络异常
                    onGetWeChetQrCodeFail();
                }else{
                    LogUtils.log(" 获取微信AccessToken 成功");
                    model.onGetWeChatTicket(wxAccessToken.getAccess_token(), new DisposableObserver<WXTicket>() {
                        @Override
                        public void onNext(WXTicket wxTicket) {
                            if (wxTicket != null&&!TextUtils.isEmpty(wxTicket.getTicket())) {
                                //获取二维码
                                onGetWeChatLoginQRCode(wxTicket.getTicket());
                            } else {
                                onGetWeChetQrCodeFail();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log(" 获取微信Throwable:"+e.getMessage());
                            onGetWeChetQrCodeFail();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

            }
            @Override
            public void onError(Throwable e) {
                LogUtils.log("获取微信Throwable:"+e.getMessage());
                onGetWeChetQrCodeFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onGetWeChatLoginQRCode(String mTicket) {
        //获取二维码
        LogUtils.log("LoginPresenter onGetWeChatLoginQRCode() ticket:"+mTicket);
        String mAppId = "YOUR_WECHAT_APP_ID";
        String scope = "snsapi_userinfo";
        // The nonce takes a random UUID, strips the dashes to leave 32 hex characters, and keeps
        // the first 16. For example, 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3. The timestamp is in milliseconds.
        String nonceStr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The string joins the appid, noncestr, sdk_ticket and timestamp pairs in that key order
        // before hashing. The same nonceStr and timeStamp values are passed to auth below, so they
        // are computed only once.
        String signature = "appid=" + mAppId + "&noncestr=" + nonceStr + "&sdk_ticket=" + mTicket + "&timestamp=" + timeStamp;

        try {
            // 创建Signature
            signature = PhotoUtils.shaEncode(signature);
            OAuthListener listener = new OAuthListener() {
                //获取到二维码图片时回调
                @Override
                public void onAuthGotQrcode(String s, byte[] bytes) {
                   // The image arrives as raw bytes. If they cannot be decoded into a bitmap, the
                   // request is treated as a failed QR fetch.
                   final Bitmap bitmap = PhotoUtils.getPicFromBytes(bytes, new BitmapFactory.Options());
                    if(bitmap!=null){
                        view.onLoginWeChetQrCodeSuccessful(bitmap);
                        view.onDismissLoading();
                    }else{
                        onGetWeChetQrCodeFail();
                    }

                }
                //二维码被扫描后回调
                @Override
                public void onQrcodeScanned() {
                    LogUtils.log(" 微信扫码登录：图片生成onQrcodeScanned");
                }
                //授权流程结束时回调
                @Override
                public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                    LogUtils.log(" 微信扫码登录，成功获取微信登录图片:" + gson.toJson(errCode)+"  "+authCode);
                    // Loading is dismissed for every result code before the switch runs.
                    view.onDismissLoading();
                    switch (errCode) {
                        case WechatAuth_Err_OK:
                            LogUtils.log(" 微信扫码登录，返回结果：登录成功");
                            // This check is the debounce guarded by isGetQrCode. When authCode is
                            // empty, no code is forwarded, but the 2-second guard is still set.
                            if(!isGetQrCode){
                                isGetQrCode=true;
                                if(!TextUtils.isEmpty(authCode)){
                                    view.onGetWeChatCodeSuccess(authCode);
                                }
                                //设置延迟，防止重复请求
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isGetQrCode=false;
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

                        // Only a timeout shows the user a toast. Every other failure code is just
                        // logged.
                        case WechatAuth_Err_Timeout:
                            LogUtils.log("微信扫码登录，登录失败，超时错误");
                            ToastUtils.warning(R.string.wechat_failed);
                            break;

                        default:
                            break;
                    }
                }
            };
            // The listener is stored before auth so onDestroy can remove it later. Each call to
            // this method adds one more entry.
            oAuthListeners.add(listener);
            DiffDevOAuthFactory.getDiffDevOAuth().auth(mAppId, scope, nonceStr, timeStamp, signature, listener);

        } catch (Exception e) {
            // An exception from signing or from starting auth goes down the same failure path as
            // an empty ticket.
            onGetWeChetQrCodeFail();
        }
    }
        //获取二维码失败
    @Override
    public void onGetWeChetQrCodeFail() {
        // The view is checked here because this method is also reached from asynchronous callbacks
        // that can run after onDestroy.
        ToastUtils.warning(R.string.code_failed);
        if (view != null) {
            view.onDismissLoading();
        }
    }

    /**
     * 手机号登录
     * @param phoneNumber
     * @param pwd
     */
    @Override
    public void onPhoneLogin(String phoneNumber, String pwd) {
        if(onHasNetworkShowLoading(mContext)){
            view.onShowLoading();
            model.onPhoneLogin(phoneNumber, pwd,new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult requestResult) {
                    if(requestResult.isSuccess()){
                        LogUtils.log("手机登录 onPhoneLogin： data:"+gson.toJson(requestResult.data));
                        //登录成功保存数据
                        AccountManager.getInstance().onLoginSaveUserInfo(requestResult);
                        if (view != null) {
                            view.onLoginSuccessful();
                        }
                    }else {
                        ToastUtils.warning(requestResult.getMsg());
                        LogUtils.log("LoginPresenter onPhoneLogin() 手机登录失败:"+requestResult.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {
                    ToastUtils.warning("手机登录异常:"+msg);
                    LogUtils.log("LoginPresenter onPhoneLogin() 手机登录异常:"+msg);
                    // Loading is dismissed here and again in onComplete. Both calls are guarded
                    // against a cleared view.
                    if (view != null) {
                        view.onDismissLoading();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onDismissLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Each listener ever handed to WeChat's diff-device OAuth is removed, and only after that
        // is the view cleared.
        for (OAuthListener listener : oAuthListeners) {
            DiffDevOAuthFactory.getDiffDevOAuth().removeListener(listener);
        }
        view=null;
        System.gc();
    }
}
