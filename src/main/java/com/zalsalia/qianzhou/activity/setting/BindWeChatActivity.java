/*
 * Binds WeChat from two sources of a code, both ending in presenter.onBindWeChat: authorization in
 * the WeChat app, whose code comes as an EventBus String on the main thread, and a QR code that
 * the presenter turns into a bitmap shown in a dialog, whose scanned code arrives in
 * onRqCodeSuccessful. Authorization failure arrives through MyObservable and only shows a toast. A
 * bind success shows a toast and finishes the screen.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.BindWeChatContrat;
import com.zalsalia.qianzhou.presenter.Activity.BindWeChatPresenter;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds WeChat to the account, with a code from the WeChat app or from a scanned QR code.
 */
public class BindWeChatActivity extends BaseMvpActivity<BindWeChatPresenter, BindWeChatContrat.View> implements BindWeChatContrat.View, View.OnClickListener {
    private View viewWeChat;
    private AlertDialog dialog;

    @Override
    public BindWeChatPresenter getPresenter() {
        return new BindWeChatPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = getString(R.string.bind_wechat);
        // The WeChat app's code comes as an EventBus String, its failure as WECHAT_LOGIN_EORR.
        EventBus.getDefault().register(this);
        MyObservable.getInstance().register(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_bind_we_chat;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butWX:
                // Starts authorization in the app; its code comes back later through onWeChatCode.
                presenter.onGetWeChatAuth();
                break;
            case R.id.butWXRcode:
                onGetWeQrCode();
                break;
        }
    }

    @Override
    public void onGetWeQrCode() {
        presenter.onGetWeChatAccessToken();
    }

    @Override
    public void onWeChetQrCodeBitmapSuccessful(Bitmap bitmap) {
        // A new dialog view is inflated for every bitmap and kept in viewWeChat for onShowQrCode,
        // which must run after it.
        viewWeChat = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_qrcode, null);
        ((ImageView) viewWeChat.findViewById(R.id.imageView)).setImageBitmap(bitmap);
        onShowQrCode();
    }

    @Override
    public void onShowQrCode() {
        // dialog keeps only the last one shown, so the cancel button and onRqCodeSuccessful
        // dismiss that one.
        dialog = new AlertDialog.Builder(mContext).setView(viewWeChat).show();
        viewWeChat.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The code from the scanned QR code.
     */
    @Override
    public void onRqCodeSuccessful(String code) {
        // dialog is still null if no QR code was ever shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        presenter.onBindWeChat(code);
    }

    /**
     * Every String posted on the default EventBus reaches this method and is sent as a WeChat
     * code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onWeChatCode(String code) {
        presenter.onBindWeChat(code);
    }

    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.WECHAT_LOGIN_EORR)
    @Override
    public void onWeChatCodeFail(String message) {
        // The message argument is not shown; a fixed text is.
        ToastUtil.warning("微信授权失败");
    }

    @Override
    public void onBindWeChatSuccessful() {
        ToastUtil.success(getString(R.string.bind_wechat));
        finish();
    }
}
