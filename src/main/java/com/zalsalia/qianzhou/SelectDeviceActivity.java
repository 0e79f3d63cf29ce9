/*
 * Serves as the post-login home screen: it shows the user's name, avatar and score, and opens
 * device, photo, settings and growth screens from its tiles. Device tiles need location and
 * storage permissions, which are requested on each resume. When granted, a tile sets the global
 * protocol, rebuilds the BLE manager and starts the matching screen. After registering for
 * EventBus and MyObservable, doBusiness asks the presenter for version data. getVersionDataSuccess
 * either offers an update dialog or installs an already downloaded APK, using the
 * SharedPreferences keys ignoreCode, oldCode and downloadFilePath to carry that state across
 * launches. Confirming the dialog requests storage permission, download() then starts the
 * download, and a later UpdateEvent triggers installation.
 */
package com.zalsalia.qianzhou;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.activity.setting.SettingActivity;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivityDialog;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.SelectAgrementContract;
import com.zalsalia.qianzhou.dialog.DialogUtil;
import com.zalsalia.qianzhou.entity.VersionUpgrade;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.event.UpdateEvent;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.activity.GrowthRecordActivity;
import com.zalsalia.qianzhou.activity.ParrotActivity;
import com.zalsalia.qianzhou.activity.PhotoFolderActivity;
import com.zalsalia.qianzhou.popu.WarningTipPopu;
import com.zalsalia.qianzhou.presenter.Activity.SelectAgrementPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;
import com.zalsalia.qianzhou.utils.VersionUpdateUtil;

import java.io.File;
import java.util.UUID;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDeviceActivity extends BaseMvpActivity<SelectAgrementPresenter, SelectAgrementContract.View> implements SelectAgrementContract.View, View.OnClickListener {
    private ImageView ivHead;
    private TextView tvName, tvScale;
    /**
     * Set only by the SELECT_DECICE permission callbacks; every device tile and the camera tile
     * check it before doing anything else.
     */
    boolean permission_successful = false;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the exit toast.
     */
    private long currentTime;
    /**
     * Copied from the latest VersionUpgrade so the dialog text, the ignore choice and the download
     * all use the same release.
     */
    private String name, version, url;
    private int versionCode;
    private Dialog dialog;
    /**
     * Assigned only in showInstallDialog, whose view is the only source of line_ignore clicks.
     */
    private ImageView iv_ignore;
    private boolean isIgnore = false;
    /**
     * Set when a permission result arrives so the onResume that follows the system dialog does not
     * ask again.
     */
    private boolean skipPermissionRequest = false;
    WarningTipPopu mWarningTipPopu;

    @Override
    public int bindLayout() {
        return R.layout.ac_select_device;
    }

    @Override
    public SelectAgrementPresenter getPresenter() {
        return new SelectAgrementPresenter();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // All values come from the user info held by AccountManager; onSetUserInfoView refills the
        // same views once the presenter reloads that info.
        try {
            tvName = (TextView) findViewById(R.id.tv_name);
            tvName.setText(AccountManager.getInstance().getUserInfo().getUsername());
            ivHead = (ImageView) findViewById(R.id.ivHeaderImg);
            String img = AccountManager.getInstance().getUserInfo().getImg();
            GlideUtil.loadAvatar(this, ivHead, img);
            tvScale = (TextView) findViewById(R.id.tvScale);
            tvScale.setText("学分：" + AccountManager.getInstance().getUserInfo().getChild().score);
        } catch (Exception e) {

        }
    }

    public void getScreenDensity(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        ToastUtil.showToast("dpi：" + displayMetrics.densityDpi + "密度：" + displayMetrics.density);
    }


    @Override
    public void getVersionDataFailure(String msg) {

    }

    @Override
    public void doBusiness(Context context) {
        // EventBus throws if the same subscriber registers twice, so the guard makes repeated
        // doBusiness calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MyObservable.getInstance().register(this); // 注册观察者
        // The answer comes back through getVersionDataSuccess or getVersionDataFailure; the user
        // info request ends in onSetUserInfoView.
        presenter.getVersionData();
        presenter.onGetUserInfo();
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivKKC01:
                // Without granted permissions the tile shows the permission dialog and stops, so
                // no protocol is set and BLE is not touched.
                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }
                // KKC_OLD and KKC_NEW both open MainActivity, so this global value is the only
                // thing that tells them apart; it is stored before onInitialiseBle runs.
                GlobalConfiguration.PROTOCALe = ProtocolEnum.KKC_OLD;
                onInitialiseBle();
                Intent ivKKC01 = new Intent(mContext, MainActivity.class);
                startActivity(ivKKC01);
                break;
            case R.id.ivCarma:
                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }
                Intent photoFolder = new Intent(mContext, PhotoFolderActivity.class);
                startActivity(photoFolder);
                break;
            case R.id.ivKKC02:
                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }
                GlobalConfiguration.PROTOCALe = ProtocolEnum.KKC_NEW;
                onInitialiseBle();
                Intent ivKKC02 = new Intent(mContext, MainActivity.class);
                startActivity(ivKKC02);
                break;
            case R.id.ivYW:
                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }
                GlobalConfiguration.PROTOCALe = ProtocolEnum.PARROT;
                onInitialiseBle();
                Intent intent = new Intent(mContext, ParrotActivity.class);
                // Started for a result with UNBIND; onActivityResult reads the returned "pid" and
                // asks the presenter to unbind it.
                startActivityForResult(intent, GlobalConfiguration.UNBIND);
                break;
            case R.id.butSetting:
                Intent setting = new Intent(mContext, SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.butLearning:
                Intent intent2 = new Intent(mContext, GrowthRecordActivity.class);
                startActivity(intent2);
                break;
            case R.id.tvHideFunction:
                presenter.hideFunction();
                break;
            case R.id.linearNotLogin:
                super.onLoginOut();
                break;
            case R.id.line_ignore:
                // The toggle only changes the on-screen choice; it is saved only when the dialog
                // is cancelled.
                if (isIgnore) {
                    isIgnore = false;
                    iv_ignore.setImageResource(R.drawable.ic_radio_nor);
                } else {
                    isIgnore = true;
                    iv_ignore.setImageResource(R.drawable.ic_radio_pre);
                }
                break;
            case R.id.tv_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Saving versionCode as ignoreCode makes getVersionDataSuccess skip this release
                // later, and clearing downloadFilePath stops an earlier file from being installed
                // automatically.
                if (isIgnore) {
                    SharedPreferencesUtils.putInt("ignoreCode", versionCode);
                    SharedPreferencesUtils.putString("downloadFilePath", "");
                }
                break;
            case R.id.tv_confirm:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // PermissionGen sends the DOWN_LOAD_APK result to download() on success or to
                // showTip2() on failure.
                PermissionGen.with(this).addRequestCode(GlobalConfiguration.DOWN_LOAD_APK).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system permission dialog pauses this activity, and the result arrives before
        // onResume. Without this flag onResume would request again at once, and after a denial the
        // request would keep repeating.
        skipPermissionRequest = true;
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (skipPermissionRequest) {
            skipPermissionRequest = false;
        } else {
            onGetPermission();
        }
        // The application count comes back through onNewMes, which shows or hides the badge.
        presenter.onGetApplyList();
    }

    @PermissionSuccess(requestCode = GlobalConfiguration.SELECT_DECICE)
    @Override
    public void onPermissionSuccessful() {
        permission_successful = true;
        LogUtils.log("获取权限成功");
    }


    @PermissionFail(requestCode = GlobalConfiguration.SELECT_DECICE)
    @Override
    public void onPermissionFail() {
        permission_successful = false;
        LogUtils.log("获取权限失败");
    }

    @Override
    public void onGetPermission() {
        // Results are routed by the SELECT_DECICE request code to onPermissionSuccessful or
        // onPermissionFail.
        PermissionGen.with(this).addRequestCode(GlobalConfiguration.SELECT_DECICE)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onInitialiseBle() {
        // Existing connections are dropped and the manager destroyed before init, so each tile
        // press starts from a fresh BLE setup.
        GlobalConfiguration.judgeIsNew();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        // 配置所需连接的蓝牙
        UUID[] mUUIds = new UUID[1];
        // UUID.fromString throws IllegalArgumentException if the configured value is not a valid
        // UUID string.
        UUID uuid = UUID.fromString(GlobalConfiguration.UUID);
        mUUIds[0] = uuid;
        BleManager.getInstance().init(MyApplication.getApplication());
        // A failed connection is retried up to 3 times, 1000 ms apart, and each BLE operation
        // times out after 5000 ms.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 1000)
                .setOperateTimeout(5000);
        // Scans only for devices advertising the single configured service, connect automatically,
        // and stop after 2000 ms.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(mUUIds)      // 只扫描指定的服务的设备，可选
                .setAutoConnect(true)
                .setScanTimeOut(2000)              // 扫描超时时间，可选
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.LOGIN_OUT)
    @Override
    public void onLoginOut(Object o) {
        LogUtils.log(getClass().getSimpleName() + "  退出登录");
        // Sent through MyObservable with LOGIN_OUT, so logging out elsewhere also closes this
        // screen.
        finish();
    }

    @Override
    public void onSetUserInfoView() {
        tvName.setText(AccountManager.getInstance().getUserInfo().getUsername());
        // An empty image string leaves the current avatar in place instead of reloading it.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getImg())) {
            GlideUtil.loadAvatar(this, ivHead, AccountManager.getInstance().getUserInfo().getImg());
        }
        tvScale.setText("学分：" + AccountManager.getInstance().getUserInfo().getChild().score);

    }

    @Override
    public void getVersionDataSuccess(VersionUpgrade data) {
        name = data.remark;
        version = data.version;
        url = data.apk_url;
        // The remote code is cast to int for storage as ignoreCode and oldCode, while the
        // comparisons below use data.code directly.
        versionCode = (int) data.code;

        // Kept as the local version only if the package lookup throws.
        int localVersion = 10;
        try {
            localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        LogUtils.log("localVersion:" + localVersion + "   remoteVersion:" + data.code);
        // Example: local 5, remote 7, ignoreCode 0, oldCode 1 gives 7 > 1, so the dialog appears.
        // With oldCode 7 and the saved file present, the APK installs without asking. With oldCode
        // 9, neither branch runs and nothing is offered.
        if (data.code > localVersion && data.code != SharedPreferencesUtils.getInt("ignoreCode", 0)) {
            int oldCode = SharedPreferencesUtils.getInt("oldCode", 1);
            if (data.code > oldCode) {
                showInstallDialog();
            } else if (data.code == oldCode) {
                String downloadFilePath = SharedPreferencesUtils.getString("downloadFilePath");
                if (!TextUtils.isEmpty(downloadFilePath)) {
                    File file = new File(downloadFilePath);
                    if (file.exists()) {
                        installNewAPK();
                    } else {
                        showInstallDialog();
                    }
                } else {
                    showInstallDialog();
                }
            }
        }
        // Runs whether or not an update was offered.
        presenter.requestDownloadServerData(mContext);
    }

    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.GET_USER_INFO)
    @Override
    public void onBindWeChatSuccess(Object o) {
        // A GET_USER_INFO notification reloads user info, which then refreshes the header through
        // onSetUserInfoView.
        presenter.onGetUserInfo();
    }

    @Override
    public void onNewMes(int apply_num) {
        // A count of 0 or less hides the badge.
        if (apply_num > 0) {
            findViewById(R.id.viewNewMes).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.viewNewMes).setVisibility(View.GONE);
        }
    }

    /**
     * 显示安装dialog
     */
    protected void showInstallDialog() {
        // A fresh view and checkbox are built each time, so the choice is reset to match the
        // unchecked radio image.
        isIgnore = false;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_version_upgrade, null);
        // The field keeps this dialog so the cancel and confirm clicks can dismiss it.
        dialog = DialogUtil.showDialogAtCenter3(this, dialogView);
        iv_ignore = (ImageView) dialogView.findViewById(R.id.iv_ignore);
        dialogView.findViewById(R.id.line_ignore).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        TextView tvVersionName = (TextView) dialogView.findViewById(R.id.tv_versionName);
        tvContent.setText(name);
        tvVersionName.setText(version);
        dialog.show();
    }

    /**
     * 安装新APK
     */
    public void installNewAPK() {
        // From Android 8.0 the app must be allowed to install unknown apps; otherwise the user is
        // asked to open the settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getPackageManager().canRequestPackageInstalls();
            if (installAllowed) {
                VersionUpdateUtil.autoInstall(mContext);
            } else {
                showChooseDialog("安装应用需要打开未知来源权限，请去设置中开启权限", getString(R.string.confirm), getString(R.string.cancel), new BaseActivityDialog.DialogActionListener() {
                    @Override
                    public void handlerPositive() {
                        startInstallPermissionSettingActivity();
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

    /**
     * 开启安装未知来源权限
     */
    private void startInstallPermissionSettingActivity() {
        // Opens this package's unknown-sources setting with request code 10086, and
        // onActivityResult retries installNewAPK on RESULT_OK.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    @PermissionFail(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    private void showTip2() {
        ToastUtil.showToast("没有权限，下载失败");
    }

    @PermissionSuccess(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    private void download() {
        LogUtils.log("开始下载最新安装包: download");
        // Stored before downloading, so a later check that sees the same remote code looks for the
        // saved file instead of offering the dialog again.
        SharedPreferencesUtils.putInt("oldCode", versionCode);
        VersionUpdateUtil.startUpdate(mContext, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateEvent event) {
        LogUtils.log("下载完成自动安装: Event");
        installNewAPK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK, so backing out of settings or of the parrot screen does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            installNewAPK();
        } else if (resultCode == RESULT_OK && requestCode == GlobalConfiguration.UNBIND) {
            // The parrot screen must return a "pid" extra with RESULT_OK; that value goes straight
            // to the presenter's unbind call.
            String pid = data.getStringExtra("pid");
            presenter.onUnBind(pid);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimee = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and stores 10000, and a press at 11200
            // ms gives 1200 < 1500, so default back handling runs. A press at 12000 ms would show
            // the toast again.
            if (currentTimee - currentTime < 1500) {
                return super.onKeyDown(keyCode, event);
            }
            Toast.makeText(mContext, R.string.exit_notice, Toast.LENGTH_SHORT).show();
            currentTime = currentTimee;
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
