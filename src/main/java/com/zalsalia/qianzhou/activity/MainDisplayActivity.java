/*
 * Runs the home screen: it shows the user's name, avatar and score, asks for location, camera and
 * storage permissions, and sends taps on the tiles to other activities. The presenter is created
 * in initView and is used by initData and bindPresenter. It reports back through the view
 * callbacks such as onSetUserInfoView, getVersionDataSuccess and onNewMes. The
 * permission_successful flag, set by the PermissionGen callbacks, gates the camera, car and ivYW
 * tiles. Version data can open an upgrade dialog whose buttons share onClick with the screen. The
 * stored ignoreCode, oldCode and downloadFilePath values decide between showing that dialog and
 * installing an APK that is already downloaded.
 */
package com.zalsalia.qianzhou.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.VersionBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.MainDisplayContract;
import com.zalsalia.qianzhou.dialog.DialogUtil;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;
import com.zalsalia.qianzhou.popu.WarningTipPopu;
import com.zalsalia.qianzhou.presenter.MainDisplayPresenter;
import com.zalsalia.qianzhou.service.DebugUploadService;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.utils.VersionUpdateUtils;
import com.zalsalia.qianzhou.utils.ViewUtils;

import java.io.File;
import java.util.UUID;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDisplayActivity extends BaseActivity implements MainDisplayContract.IMainDisplayView {


    /**
     * Stays false until PermissionGen reports the SELECT_DECICE request as granted, and is set
     * back to false when it is denied.
     */
    boolean permission_successful = false;
    /**
     * Remark, version name and APK URL of the latest remote version; getVersionDataSuccess fills
     * them, and the upgrade dialog and download() read them.
     */
    private String name, version, url;
    MainDisplayPresenter presenter;
    RelativeLayout relative_settings;
    /**
     * Remote version code; it is stored as ignoreCode when the user ignores it, or as oldCode when
     * its download starts.
     */
    private int versionCode;
    /**
     * iv_ignore belongs to the upgrade dialog and is bound only once showInstallDialog has run.
     */
    private ImageView ivHead, iv_ignore;
    private TextView tvName, tvScale;
    /**
     * Null until showInstallDialog first runs; after that it holds the most recent upgrade dialog.
     */
    private Dialog dialog;
    /**
     * State of the dialog's ignore toggle; showInstallDialog resets it to false each time it opens
     * the dialog.
     */
    private boolean isIgnore = false;

    @Override
    public void initView() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData and bindPresenter both use this field, so it is set before any other view work.
        presenter = new MainDisplayPresenter(this, mContext);
        relative_settings = findViewById(R.id.relative_settings);
        tvName = findViewById(R.id.tv_name);
        ivHead = findViewById(R.id.ivHeaderImg);
        tvScale = findViewById(R.id.tvScale);

        if (AccountManager.getInstance().getUserInfo() != null) {
            String name = AccountManager.getInstance().getUserInfo().getUsername();
            // A name of 8 or more characters is cut to its first 8 characters plus "...". A
            // 10-character name shows characters 0–7 followed by "...", and an exactly 8-character
            // name keeps all 8 characters but still gets "..." added.
            if (name.length() >= 8) {
                tvName.setText(name.substring(0, 8) + "...");
            } else {
                tvName.setText(name);
            }
            /**
             * 设置用户头像
             */
            String imgurl = AccountManager.getInstance().getUserInfo().getImg();
            GlideUtils.loadAvatar(getApplicationContext(), ivHead, imgurl);

            if (AccountManager.getInstance().getUserInfo().getChild() != null) {
                // The score is written only when a child record exists; otherwise the label is
                // left as it is.
                tvScale.setText("学分：" + AccountManager.getInstance().getUserInfo().getChild().score);
            }
        }

        // The isRegistered check avoids a second EventBus registration, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registers with MyObservable, whose notifications reach the methods below that carry
        // MyObseverAnnotation.
        MyObservable.getInstance().register(this);


        // Request code SELECT_DECICE ties this request to onPermissionSuccess/onPermissionFail. The flag
        // they set gates the camera, the car (KKC) entries and ivYW in onClick.
        PermissionGen.with(this).addRequestCode(GlobalConfiguration.SELECT_DECICE).permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request();
        /**
         * 启动调试上传服务
         */
        Intent intentservice = new Intent(this, DebugUploadService.class);
        // DebugUploadService is started each time initView runs.
        startService(intentservice);

        // Only the settings row gets this listener here; showInstallDialog attaches it to the
        // dialog's three controls.
        relative_settings.setOnClickListener(this);

        /**
         * 测试数据
         */
        LogUtils.log("---------------"
                + "getScreenHeight:" + ViewUtils.getScreenHeight()
                + ",getScreenWidth:" + ViewUtils.getScreenWidth());
    }

    @Override
    public void initData() {
        // Fetches user info; onBindWeChatSuccess repeats the same call.
        presenter.onGetUserInfo();
    }


    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String mes) {
        ToastUtils.showToast(mes);
    }

    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.GET_USER_INFO)
    public void onBindWeChatSuccess(Object object) {
        LogUtils.log("MainDisplayActivity onBindWeChatSuccess() 绑定微信成功");
        // Fetches user info again so the header can show the new binding.
        presenter.onGetUserInfo();
    }

    @Override
    public void onClick(View view) {
        //防止连续多次点击
        if (PhotoCommon.isFastClick()) {
            // Taps that PhotoCommon.isFastClick flags are dropped before any branch runs, so a
            // quick burst of taps opens only one screen.
            return;
        }
        switch (view.getId()) {
            case R.id.ivCarma: {
                // Without the permissions the permission dialog is shown and nothing opens; the
                // car tiles and ivYW check the same flag.
                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }
                Intent intent = new Intent(mContext, PhotoFolderActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.iv_learning: {
                Intent intent = new Intent(mContext, GrowthRecordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.ivKKC01: {

                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }

                // The protocol choice is stored globally before BLE is reset and KaCarActivity
                // opens; ivKKC02 does the same with KKC_NEW.
                GlobalConfiguration.PROTOCALe = ProtocolEnum.KKC_OLD;
                onInitialiseBle();
                Intent intent = new Intent(mContext, KaCarActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.ivKKC02: {
                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }

                GlobalConfiguration.PROTOCALe = ProtocolEnum.KKC_NEW;
                onInitialiseBle();
                Intent intent = new Intent(mContext, KaCarActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.ivYW: {
                if (!permission_successful) {
                    onShowDialogPermission();
                    return;
                }
                // Creating the WarningTipPopu is the whole action; the instance is not kept.
                new WarningTipPopu(mActivity);

            }
            break;
            case R.id.ivScan: {
                Intent intent = new Intent(mContext, ScanCodeActivity.class);
                startActivity(intent);

            }
            break;
            case R.id.relative_settings: {
                Intent intent = new Intent(mContext, SettingsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.ivShare: {
                Intent intent = new Intent(mContext, WIFIP2PActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.line_ignore: {
                // Flips the ignore choice and swaps the radio icon to match; the choice takes
                // effect only when the dialog is cancelled.
                if (isIgnore) {
                    isIgnore = false;
                    iv_ignore.setImageResource(R.drawable.ic_radio_nor);
                } else {
                    isIgnore = true;
                    iv_ignore.setImageResource(R.drawable.ic_radio_pre);
                }
            }
            break;
            case R.id.tv_confirm: {
                //授权权限 下载apk
                if (dialog != null && dialog.isShowing()) {
                    // The dialog is dismissed before the storage permission prompt appears.
                    dialog.dismiss();
                }
                // Request code DOWN_LOAD_APK leads to download() on success or showTip2() on failure.
                PermissionGen.with(this).addRequestCode(GlobalConfiguration.DOWN_LOAD_APK)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
            }
            break;
            case R.id.tv_cancel: {
                //取消下载
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Ignoring stores this versionCode so getVersionDataSuccess skips the same code
                // next time, and it clears the saved APK path.
                if (isIgnore) {
                    SharedPreferencesUtils.putInt("ignoreCode", versionCode);
                    //清空储存apk的文件路径
                    SharedPreferencesUtils.putString("downloadFilePath", "");
                }

            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on so PermissionGen can call the method annotated for each request
        // code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.SELECT_DECICE)
    protected void onPermissionSuccess() {
        permission_successful = true;
        LogUtils.log("MainDisplayActivity onPermissionSuccess() 获取权限成功");
    }

    @Override
    @PermissionFail(requestCode = GlobalConfiguration.SELECT_DECICE)
    protected void onPermissionFail() {
        permission_successful = false;
        LogUtils.log("MainDisplayActivity onPermissionSuccess() 获取权限失败");

    }

    @Override
    public void onInitialiseBle() {
        /**
         * 在适当的时机初始化SDK
         */
        GlobalConfiguration.judgeIsNew();
        // All connections are dropped and the manager is destroyed before init, so every tap on a
        // car tile rebuilds the BLE setup.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        // Scans are filtered to the one service UUID in GlobalConfiguration.UUID, read after
        // judgeIsNew has run; UUID.fromString throws IllegalArgumentException if the string is
        // malformed.
        UUID[] serviceUuids = new UUID[]{
                UUID.fromString(GlobalConfiguration.UUID)
        };
        BleManager.getInstance().init(MyApplication.getApplication());
        // The manager reconnects up to 3 times, 1000 ms apart, and each operation times out after
        // 5000 ms.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 1000)
                .setOperateTimeout(5000);

        // A scan stops after 2000 ms, and auto-connect is enabled for devices that match.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)
                .setAutoConnect(true)
                .setScanTimeOut(2000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    @Override
    public void onSetUserInfoView() {
        if (AccountManager.getInstance().getUserInfo() != null) {
            LogUtils.log("MainDisplayActivity onSetUserInfoView() 更新用户信息 ");
            String name = AccountManager.getInstance().getUserInfo().getUsername();
            if (name.length() >= 8) {
                tvName.setText(name.substring(0, 8) + "...");
            } else {
                tvName.setText(name);
            }

            /**
             * 设置用户头像
             */
            String imgurl = AccountManager.getInstance().getUserInfo().getImg();
            // The avatar load is skipped when the URL is empty or the activity is already
            // finishing.
            if (!TextUtils.isEmpty(imgurl) && !isFinishing()) {
                GlideUtils.loadAvatar(mContext, ivHead, imgurl);
            }

            if (AccountManager.getInstance().getUserInfo().getChild() != null) {
                tvScale.setText("学分：" + AccountManager.getInstance().getUserInfo().getChild().score);
            }
        }
    }

    @Override
    public void getVersionDataSuccess(VersionBean versionBean) {
        name = versionBean.getRemark();
        version = versionBean.getVersion();
        url = versionBean.getApk_url();
        // The remote code is narrowed to int for comparison with the int values stored in
        // SharedPreferences.
        versionCode = (int) versionBean.getCode();
        LogUtils.log("MainDisplayActivity getVersionDataSuccess() localVersion:15   remoteVersion:" + versionCode);

        // The remote code is compared with the fixed value 15, the same number written to the log
        // above. Nothing happens when the remote code is 15 or lower, or is the ignored version.
        if (versionCode > 15 && versionCode != SharedPreferencesUtils.getInt("ignoreCode", 0)) {
            //记录老版本号 升级apk失败时 下次进行自动安装
            int oldCode = SharedPreferencesUtils.getInt("oldCode", 1);
            // download() saves oldCode, which defaults to 1. A higher remote code means this
            // version was never downloaded, so the dialog shows. An equal code means a download
            // started, so a file that exists is installed directly. A lower code does nothing. For
            // example, with oldCode 16, remote code 17 shows the dialog, and remote code 16 with
            // the file present installs it.
            if (versionCode > oldCode) {
                showInstallDialog();
            } else if (versionCode == oldCode) {
                //1  查询到有新版本的apk   
                String downloadFilePath = SharedPreferencesUtils.getString("downloadFilePath");
                // The path is emptied when the user ignores a version; without it the dialog shows.
                if (!TextUtils.isEmpty(downloadFilePath)) {
                    //2  检查apk文件是否存在
                    File downloadFile = new File(downloadFilePath);
                    boolean fileStatus = downloadFile.exists();
                    if (fileStatus) {
                        //3 文件存在 安装apk
                        installNewAPK();
                    } else {
                        //4 文件不存在
                        showInstallDialog();
                    }
                } else {
                    showInstallDialog();
                }
            }

        }
    }

    @Override
    public void onNewMes(int count) {
        // Any positive count shows the new-message marker; zero or a negative count hides it.
        if (count > 0) {
            findViewById(R.id.viewNewMes).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.viewNewMes).setVisibility(View.GONE);
        }
    }

    protected void showInstallDialog() {
        // The ignore toggle is reset so that a choice from an earlier dialog doesn't carry into
        // this one.
        isIgnore = false;
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_version_upgrade, null);
        // Each call inflates a new view and replaces the dialog field; the three controls route
        // back into onClick.
        dialog = DialogUtil.showDialogAtCenter3(this, contentView);
        iv_ignore = contentView.findViewById(R.id.iv_ignore);
        contentView.findViewById(R.id.line_ignore).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText(name);

        TextView tv_version = contentView.findViewById(R.id.tv_versionName);
        tv_version.setText(version);
        dialog.show();
    }

    public void installNewAPK() {
        // From Android 8.0 on, installing needs the unknown-sources grant. Without it the user is
        // offered the settings screen, and onActivityResult tries again after a RESULT_OK return.
        // Older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                VersionUpdateUtils.autoInstall(mContext);
            } else {
                showChooseDialog(mRes.getString(R.string.permission_setting_tips2), getString(R.string.confirm), getString(R.string.cancel), new DialogAcListener() {
                    @Override
                    public void onClickPositive() {
                        startInstallPermissionSettingActivity();
                    }

                    @Override
                    public void onClickNegative() {

                    }
                });
            }
        } else {
            VersionUpdateUtils.autoInstall(mContext);
        }
    }

    //跳转到授权界面
    private void startInstallPermissionSettingActivity() {
        String packname = getPackageName();
        Uri packageURI = Uri.parse("package:" + packname);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // onActivityResult matches request code 10086 to retry the install.
        startActivityForResult(intent, 10086);
    }


    @PermissionFail(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    private void showTip2() {
        // Runs when storage permission for the download is refused; it only shows a toast and
        // starts no download.
        ToastUtils.showToast(mRes.getString(R.string.no_permission2));
    }

    @PermissionSuccess(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    private void download() {
        //下载存储权限授权成功 开始下载最新的安装包
        LogUtils.log("开始下载最新安装包: download");
        // The version being downloaded is recorded as oldCode before the download starts, so a
        // later check with the same code looks for the saved APK instead of asking again.
        SharedPreferencesUtils.putInt("oldCode", versionCode);
        VersionUpdateUtils.startUpdate(this, url);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only SETTINGS_UPGRADE_APK is handled; other events on the bus are ignored here.
        if (event.getRecode().equals("SETTINGS_UPGRADE_APK")) {
            LogUtils.log("下载完成自动安装: Event");
            installNewAPK();
        }
    }

    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.LOGIN_OUT)
    public void onLoginOut(Object object) {
        LogUtils.log(this.getClass().getSimpleName() + "  退出登录");
        // Closes this screen when logout is signalled.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户给予权限后 自动安装新版本
        if (resultCode == RESULT_OK && requestCode == 10086) {
            installNewAPK();
        } else if (resultCode == RESULT_OK && requestCode == GlobalConfiguration.UNBIND) {
            // Only reached with RESULT_OK under UNBIND. The "pid" extra is passed to the presenter
            // to unbind.
            String pid = data.getStringExtra("pid");
            // The unbinding is left to the presenter with the returned id.
            presenter.onUnBind(pid);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_display;
    }
}
