/*
 * Sets out the roles for the WeChat binding screen. The Model declares nothing, so every step is a
 * Presenter method: registering the app ID, requesting auth or an access token, turning a QR code
 * URL into a bitmap, and binding with an auth code. The View gets each result, such as the URL,
 * the bitmap, the code or a failure message.
 */
package com.zalsalia.qianzhou.contract.Activity;

import android.graphics.Bitmap;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

public interface BindWeChatContrat {

    interface View extends BaseMvpView {
        void onRqCodeSuccessful(String url);

        void onWeChetQrCodeBitmapSuccessful(Bitmap bitmap);

        void onWeChatCode(String code);

        void onWeChatCodeFail(String message);

        void onBindWeChatSuccessful();

        void onShowQrCode();

        void onGetWeQrCode();
    }

    interface Model extends BaseModel {

    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {

        void onGetWeChetQrCodeFail();

        void onGetWeChatAuth();

        void onGetWeChatAccessToken();

        void onGetWeChatQRcodeBimap(String url);

        void onRegisterWeChatAppid();

        void onBindWeChat(String authCode);

    }
}
