/*
 * Login screen with password login, WeChat app authorization and a WeChat QR code, each allowed
 * only while an agreement checkbox is ticked. The checkbox state is kept as "0" or "1" in the
 * ImageView tag. Clicks check that tag before calling the presenter, and results come back through
 * the contract View callbacks, including a WeChat code delivered as a main-thread EventBus String
 * event. A successful password login (request code 10) and onLoginSuccessful both open
 * SelectDeviceActivity and finish this screen.
 */
package com.zalsalia.qianzhou.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.SelectDeviceActivity;
import com.zalsalia.qianzhou.activity.WebViewActivity;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.ShortcutLoginContract;
import com.zalsalia.qianzhou.presenter.Activity.ShortcutLoginPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortcutLoginActivity extends BaseMvpActivity<ShortcutLoginPresenter, ShortcutLoginContract.View>
        implements ShortcutLoginContract.View, View.OnClickListener {

    /**
     * Inflated by the first QR bitmap and reused for every later QR dialog, so it has to be
     * detached from its old parent before it is shown again.
     */
    private View viewWeChet;
    private ImageView imageView,ivAgreement;
    /**
     * Holds the latest QR dialog so that the EventBus code callback can close it.
     */
    private AlertDialog show;

    @Override
    public ShortcutLoginPresenter getPresenter() {
        return new ShortcutLoginPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_shortcut_login;
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    public void onClick(View v) {
        // This is read before the switch, so the tag must be non-null on every click, even for the
        // links and the checkbox row, which don't use it; "1" means agreed, as set by
        // onSetAgreementView.
        String isAgreement = ivAgreement.getTag().toString();
        switch (v.getId()) {
            case R.id.tvToAgreement:
            case R.id.tvToPrivacy: {
                startActivity(WebViewActivity.buildIntent(this,"http://www.app-agreement.example/h5/customer.html","用户协议及隐私条款"));
                break;
            }
            case R.id.lineAgreement:{
                onSetAgreementView();
                break;
            }
            case R.id.butPhonePassWord: {
                if (isAgreement.equals("1")){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Request code 10 is matched in onActivityResult, where RESULT_OK moves on to
                    // device selection.
                    startActivityForResult(intent,10);
                }else {
                    ToastUtil.warning("需同意千舟相关协议");
                }
                break;
            }
            case R.id.butWX: {
                LogUtils.log("微信登录：");
                if (isAgreement.equals("1")){
                    presenter.onWeChatAuthorization();
                }else {
                    ToastUtil.warning("需同意千舟相关协议");
                }
                break;
            }
            case R.id.butWXRcode: {
                if (isAgreement.equals("1")){
                    onShowWeQrCode();
                }else {
                    ToastUtil.warning("需同意千舟相关协议");
                }
                break;
            }
        }
    }

    @Override
    public void initParms(Bundle bundle) {
        // Without this registration onGetWeChatCodeSuccess never receives String events posted on
        // the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {
        ivAgreement = findViewById(R.id.ivAgreement);
        // On television only the app-authorization button is hidden; the QR code button is left
        // alone, so scanning stays available there.
        if (GlobalConfiguration.IS_TELEVISION){
            findViewById(R.id.butWX).setVisibility(View.GONE);
        }else {
            findViewById(R.id.butWX).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Request code PHONE_STATUS must match the @PermissionSuccess and @PermissionFail methods below,
        // or neither callback runs.
        PermissionGen.with(this)
                    .addRequestCode(GlobalConfiguration.PHONE_STATUS)
                    .permissions(
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_PHONE_NUMBERS,
                            Manifest.permission.READ_SMS)
                    .request();

        // The permission request does not block, so app ID registration runs whether or not the
        // permissions are later granted.
        presenter.onRegisterWeChatAppid();
    }

    @Override
    public void onSetAgreementView() {
        // Any tag other than "0", including "1", becomes unchecked; "0" becomes "1" with the
        // selected drawable.
        if(ivAgreement.getTag().toString().equals("0")){
            ivAgreement.setTag("1");
            ivAgreement.setImageResource(R.drawable.checkbox_sel);
        }else{
            ivAgreement.setTag("0");
            ivAgreement.setImageResource(R.drawable.checkbox_nor);
        }
    }

    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.PHONE_STATUS)
    public void onRedPhoneStutaSuccess() {
        LogUtils.log("读取手机状态成功");
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    }

    @Override
    @PermissionFail(requestCode = GlobalConfiguration.PHONE_STATUS)
    public void onRedPhoneStutaFail() {
        LogUtils.log("读取手机状态失败");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWeChatCodeSuccess(String code) {
        LogUtils.log("ShortcutLoginActivity--微信获取Code:" + code);
        presenter.onWeChatLogin(code);
        try {
            if (show != null) {
                show.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onGetWeChatCodeFail() {
        ToastUtil.warning("微信授权失败");
    }

    @Override
    public void onLoginSuccessful() {
        // The Handler uses the calling thread's looper; after 200 ms it opens device selection and
        // finish removes this screen from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, SelectDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        }, 200);
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, PermissionGen never calls the @PermissionSuccess or
        // @PermissionFail methods.
        PermissionGen.onRequestPermissionsResult(ShortcutLoginActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the password screen moves on; cancelling it leaves the user here.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK){
            startActivity(new Intent(mContext, SelectDeviceActivity.class));
            finish();
        }
    }

    @Override
    public void onLoginWeChetQrCodeSuccessful(Bitmap bitmap) {
        LogUtils.log("ShortcutLoginActivity-- 成功获取微信二维码登录:");
        if (viewWeChet == null) {
            viewWeChet = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_qrcode, null);
            imageView = viewWeChet.findViewById(R.id.imageView);
        }
        imageView.setImageBitmap(bitmap);
        this.showQrCode();
    }

    @Override
    public void onShowWeQrCode() {
        presenter.onGetWeChatAccessToken();
        // A view that was shown before is still attached to the old dialog's container, and
        // setView in showQrCode would fail on a view that has a parent, so it is detached and the
        // last QR image is shown again.
        if (viewWeChet != null) {
            ((ViewGroup) viewWeChet.getParent()).removeView(viewWeChet);
            this.showQrCode();
        }
    }

    private void showQrCode() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(viewWeChet);
            // builder.show creates, displays and returns the dialog; the field is replaced on each
            // call, so only the newest dialog can be dismissed by the code callback.
            show = builder.show();
            viewWeChet.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                }
            });
            // Any dismissal, whether from the cancel button, a received code or back, also calls
            // onDismissLoading.
            show.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDismissLoading();
                }
            });
        } catch (Exception e) {
        }
    }
}
