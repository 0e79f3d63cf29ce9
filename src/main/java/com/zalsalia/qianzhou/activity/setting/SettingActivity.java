/*
 * Settings screen that shows a summary of the signed-in user and sends each tapped row to another
 * screen or action. onResume asks the presenter for user info, and the contract's onSetUserInfo
 * and onNewMes callbacks fill the views. An update runs in three stages. onNewVersion shows a
 * dialog and asks for storage permissions through PermissionGen. A grant reaches
 * onGetPermissionSuccess, which calls the presenter's install step. A later UpdateEvent delivered
 * by EventBus starts the install, going through the Android 8.0+ unknown-sources settings when
 * needed. Request code 10 is used for phone binding and 10086 for that settings screen, and
 * onActivityResult tells them apart by these codes.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivityDialog;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.SettingContract;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.entity.VersionUpgrade;
import com.zalsalia.qianzhou.event.UpdateEvent;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.presenter.Activity.SettingPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PermissionUtil;
import com.zalsalia.qianzhou.utils.ToastUtil;
import com.zalsalia.qianzhou.utils.VersionUpdateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseMvpActivity<SettingPresenter, SettingContract.View> implements SettingContract.View, View.OnClickListener {

    /**
     * View references bound in initView and written by onSetUserInfo; they are null until initView
     * has run.
     */
    TextView tvName, tvCredits, tvPhone, tvVersionName;
    CircleImageView circleImageView;
    private TextView tvQzId, tvRelation;

    @Override
    public int bindLayout() {
        return R.layout.ac_setting;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public SettingPresenter getPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void initView(View view) {
        tvName = (TextView) findViewById(R.id.tvName);
        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        tvCredits = (TextView) findViewById(R.id.tvCredits);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvQzId = (TextView) findViewById(R.id.tvQzId);
        tvRelation = (TextView) findViewById(R.id.tvRelation);
    }

    @Override
    public void setOnClickListener() {

    }

    /**
     * Registers for EventBus so onInstallFinshApk can receive UpdateEvent; the isRegistered guard
     * matters because EventBus throws if the same subscriber is registered twice.
     */
    @Override
    public void doBusiness(Context mContext) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the summary is fetched again when the user returns from any
        // screen opened in onClick.
        presenter.onGetUserInfo();
    }


    @Override
    public void onClick(View view) {
        // Read once per click and may be null; only the bindPhone, setBabyInfo and bindQzId
        // branches use it, and each checks for null first.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        switch (view.getId()) {
            case R.id.aboutUs:
                startActivity(AboutActivity.buildIntent(mContext));
                break;
            case R.id.lineHead:
                startActivity(UserInfoActitity.buildIntent(mContext));
                break;
            case R.id.updateApp:
                presenter.onGetNewVersion();
                break;
            case R.id.butFamilyManager:
                startActivity(FamilyManagerActivity.buildIntent(mContext));
                break;
            case R.id.bindPhone:
                // A PhoneActivity is opened for result 10 only when user info exists and the phone
                // is empty. A set phone, or null user info, goes to the unbind confirmation in
                // onDeletePhone instead.
                if (userInfoBean != null && TextUtils.isEmpty(userInfoBean.getPhone())) {
                    startActivityForResult(PhoneActivity.buildIntent(mContext, "1", null), 10);
                } else {
                    onDeletePhone();
                }
                break;
            case R.id.butLoginOut:
                super.onLoginOut();
                break;
            case R.id.accountAndSafe:
                startActivity(AccountSafeActivity.buildIntent(mContext));
                break;
            case R.id.bindWX:
                startActivity(new Intent(mContext, BindWeChatActivity.class));
                break;
            case R.id.setBabyInfo:
                // Baby info can be edited only when the child has a non-empty cid; otherwise a
                // warning toast is shown and nothing opens.
                if (userInfoBean != null && userInfoBean.getChild() != null && !TextUtils.isEmpty(userInfoBean.getChild().cid)) {
                    startActivity(IdentityActivity.buildIntent(mContext));
                } else {
                    ToastUtil.warning("请先设置千舟账号ID");
                }
                break;
            case R.id.bindQzId:
                //绑定千舟id
                if (userInfoBean != null && userInfoBean.getChild() != null && !TextUtils.isEmpty(userInfoBean.getChild().cid)) {
                    // A non-empty cid means an ID is already bound, so the unbind screen opens;
                    // otherwise QianZhouIdActivity is opened to bind one.
                    startActivity(UnBandQianzhouIdActivity.buildIntent(mContext));
                } else {
                    startActivity(QianZhouIdActivity.buildIntent(mContext));
                }
                break;

        }

    }

    @Override
    public void onSetUserInfo(UserInfoBean userInfoBean) {
        // userInfoBean is dereferenced without a null check, so callers must pass a non-null bean.
        LogUtils.log("设置用户信息:" + new Gson().toJson(userInfoBean));
        LogUtils.log(presenter.gson.toJson(userInfoBean));
        // An empty or null username falls back to a fixed default display name.
        if (!TextUtils.isEmpty(userInfoBean.getUsername())) {
            tvName.setText("我是" + userInfoBean.getUsername());
        } else {
            tvName.setText("我是机灵鹦鹉");
        }
        // The avatar loads only for a non-empty value starting with "http"; otherwise the image
        // view keeps whatever it already shows.
        if (!TextUtils.isEmpty(userInfoBean.getImg()) && userInfoBean.getImg().startsWith("http")) {
            GlideUtil.showImage(mContext, userInfoBean.getImg(), circleImageView, R.drawable.ic_user_icon);
        }
        if (!TextUtils.isEmpty(userInfoBean.getPhone())) {
            tvPhone.setText(userInfoBean.getPhone());
            // INVISIBLE hides the bind-phone prompt but keeps its layout space, so the row does
            // not shift when the phone appears.
            findViewById(R.id.tvBandPhone).setVisibility(View.INVISIBLE);
        } else {
            tvPhone.setText("");
            findViewById(R.id.tvBandPhone).setVisibility(View.VISIBLE);
        }
        tvVersionName.setText("v1.7");

        // Missing values are cleared to "" rather than skipped, so text from an earlier call does
        // not linger after a refresh.
        if (userInfoBean.getChild() != null && !TextUtils.isEmpty(userInfoBean.getChild().cid)) {
            tvQzId.setText(userInfoBean.getChild().cid);
        } else {
            tvQzId.setText("");
        }
        if (userInfoBean.getFamilyshipBean() != null && !TextUtils.isEmpty(userInfoBean.getFamilyshipBean().shipname)) {
            tvRelation.setText(userInfoBean.getFamilyshipBean().shipname);
        } else {
            tvRelation.setText("");
        }
    }

    @Override
    public void onNewVersion(VersionUpgrade versionUpgrade) {
        // The dialog shows the version and remark. Cancel only dismisses it, so nothing is
        // downloaded or installed.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本");
        builder.setMessage("版本号：" + versionUpgrade.version + " \n" + versionUpgrade.remark);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage permissions are requested under code DOWN_LOAD_APK. The result reaches the
                // annotated success or fail method, and the presenter's install step runs only
                // after a grant.
                PermissionGen.with(mContext).addRequestCode(GlobalConfiguration.DOWN_LOAD_APK).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * The request code must stay equal to the DOWN_LOAD_APK used in onNewVersion, or this method is never
     * called.
     */
    @PermissionSuccess(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    @Override
    public void onGetPermissionSuccess() {
        LogUtils.log("获取权限成功");
        presenter.onInstallApk();
    }

    @PermissionFail(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    @Override
    public void onGetPermissionFail() {
        // Shown when storage permission is denied. Confirm opens the permission settings through
        // PermissionUtil, and the install step is not run either way.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("权限提示");
        builder.setMessage("使用该应用需要打开基础权限，确认是否打开？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.gotoPermission(mContext);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Delivered on the main thread because it shows a dialog and starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onInstallFinshApk(UpdateEvent updateEvent) {
        // From Android 8.0 the app needs the per-app "install unknown apps" permission; below that
        // version autoInstall runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                VersionUpdateUtil.autoInstall(mContext);
            } else {
                showChooseDialog("安装应用需要打开未知来源权限，请去设置中开启权限", getString(R.string.confirm), getString(R.string.cancel), new BaseActivityDialog.DialogActionListener() {
                    @Override
                    public void handlerPositive() {
                        // The package: URI opens this app's own entry in the unknown-sources
                        // settings, and the result comes back to onActivityResult as 10086.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, 10086);
                    }

                    @Override
                    public void handlerNegative() {

                    }
                });
            }
        } else {
            VersionUpdateUtil.autoInstall(mContext);
        }

    }

    @Override
    public void onDeletePhone() {
        // Only the positive button calls the presenter's phone unbind; cancel just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("解绑手机号码！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onDeletePhone();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onNewMes(int nubNewMes) {
        // Any count above zero shows the badge. Zero or a negative count hides it with GONE, so it
        // takes no space.
        if (nubNewMes > 0) {
            findViewById(R.id.viewNewMes).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.viewNewMes).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to PermissionGen is what invokes the annotated success or fail
        // methods; without it neither would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind only logs here; the updated phone is shown by the presenter call in
        // onResume.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            LogUtils.log("绑定手机号码成功");
        } else if (requestCode == 10086 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            // resultCode is not checked; the install retries only when the permission is now
            // granted, and otherwise nothing happens.
            VersionUpdateUtil.autoInstall(mContext);
        }
    }
}
