/*
 * Shows the signed-in user's profile summary on a settings screen and turns each row tap into an
 * EventBus MessageEvent whose recode string names the sub-page to open. SettingsPresenter supplies
 * the data: initData and onHidden(false) request user info, and the presenter answers through the
 * ISettingsView callbacks such as onSetUserInfo, onNewVersion and the loading and toast methods.
 * The app update runs as a chain: a tap asks the presenter for a version, a dialog offers it, and
 * confirming requests storage permissions through PermissionGen. A granted request goes to
 * presenter.onInstallApk, and onInstallFinshApk checks the unknown-sources permission before
 * VersionUpdateUtils.autoInstall. Logout clears account, request and Bluetooth state and opens the
 * login screen.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.bean.VersionBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.SettingsContract;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;
import com.zalsalia.qianzhou.presenter.SettingsPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.DetachClickListener;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PermissionUtils;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.utils.VersionUpdateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

public class SettingsMainFragment extends BaseFragment implements SettingsContract.ISettingsView {

    private SettingsPresenter presenter;

    CircleImageView circleImageView;
    TextView tvName, tvCredits, tvPhone, tvVersionName;
    private TextView tvQzId, tvRelation;
    TextView butLoginOut;
    RelativeLayout relative_family, relative_identity, relative_bindPhone, relative_bindQzId, relative_updateApp, relative_accountAndSafe, relative_about;
    LinearLayout linear_settings_back, personal_homepage;
    View viewNewMes;

    ImageView tvBandPhone;




    /**
     * One cached instance held statically, so every caller of getInstantiate shares the same
     * fragment, its views and its presenter.
     */
    private static SettingsMainFragment fragment;

    /**
     * Creates the fragment on the first call only; later calls return that same object, even after
     * its view has been destroyed and rebuilt.
     */
    public static SettingsMainFragment getInstantiate() {
        if (fragment == null)
            fragment = new SettingsMainFragment();
        return fragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_setting_main;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns whatever presenter holds at the moment; it is assigned in initView, so before
        // that it is null.
        return presenter;
    }

    @Override
    public void initView(View view) {
        // The presenter keeps this fragment as its view, which is how the onSetUserInfo,
        // onNewVersion and similar callbacks reach it.
        presenter = new SettingsPresenter(this, mContext);

        linear_settings_back = view.findViewById(R.id.linear_settings_back);
        personal_homepage = view.findViewById(R.id.personal_homepage);
        relative_bindPhone = view.findViewById(R.id.relative_bindPhone);
        relative_updateApp = view.findViewById(R.id.relative_updateApp);
        relative_bindQzId = view.findViewById(R.id.relative_bindQzId);
        relative_identity = view.findViewById(R.id.relative_identity);
        relative_family = view.findViewById(R.id.relative_family);
        relative_accountAndSafe = view.findViewById(R.id.relative_accountAndSafe);
        relative_about = view.findViewById(R.id.relative_about);
        butLoginOut = view.findViewById(R.id.butLoginOut);
        tvName = view.findViewById(R.id.tvName);
        circleImageView = view.findViewById(R.id.circleImageView);
        tvCredits = view.findViewById(R.id.tvCredits);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvVersionName = view.findViewById(R.id.tvVersionName);
        tvBandPhone = view.findViewById(R.id.tvBandPhone);

        tvQzId = view.findViewById(R.id.tvQzId);
        tvRelation = view.findViewById(R.id.tvRelation);

        viewNewMes = view.findViewById(R.id.viewNewMes);

        // Every clickable row shares this fragment as its listener, and onClick tells them apart
        // by view id.
        linear_settings_back.setOnClickListener(this);
        personal_homepage.setOnClickListener(this);
        relative_bindPhone.setOnClickListener(this);
        relative_updateApp.setOnClickListener(this);
        relative_bindQzId.setOnClickListener(this);
        relative_identity.setOnClickListener(this);
        relative_family.setOnClickListener(this);
        relative_accountAndSafe.setOnClickListener(this);
        relative_about.setOnClickListener(this);
        butLoginOut.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter.onGetUserInfo();
    }

    @Override
    public void onHidden(boolean hidden) {
        // Re-fetches user info each time the fragment is shown again, so the labels reflect
        // changes made while it was hidden.
        if (!hidden) {
            presenter.onGetUserInfo();
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that PhotoCommon judges too quick are dropped here, before any event is posted or
        // dialog shown.
        if (PhotoCommon.isFastClick())
            return;
        // Read once per tap; only the bind-phone and identity branches look at it.
        UserInfoBean infoBean = AccountManager.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.linear_settings_back:
                MessageEvent mesEvent = new MessageEvent();
                mesEvent.setRecode("SETTINGS_ACTIVITY_BACK");
                EventBus.getDefault().post(mesEvent);
                break;
            case R.id.personal_homepage:
                //用户信息
                MessageEvent mesEvent1 = new MessageEvent();
                mesEvent1.setRecode("SETTINGS_USER_INFO_SHOW");
                EventBus.getDefault().post(mesEvent1);
                break;
            case R.id.relative_bindPhone:

                // Only a known user with an empty phone opens the bind page, with result "1" and
                // no values. A stored phone, and also a null user, fall through to the unbind
                // confirmation.
                if (infoBean != null && TextUtils.isEmpty(infoBean.getPhone())) {
                    MessageEvent mesEvent4 = new MessageEvent();
                    mesEvent4.setRecode("SETTINGS_BIND_PHONE_SHOW");
                    mesEvent4.setResult("1");
                    mesEvent4.setValues(null);
                    EventBus.getDefault().post(mesEvent4);
                } else {
                    onDeletePhone();//解绑手机界面
                }

                break;
            case R.id.relative_updateApp:
                presenter.onGetNewVersion();
                break;
            case R.id.relative_bindQzId:
                MessageEvent mesEvent6 = new MessageEvent();
                mesEvent6.setRecode("SETTINGS_BIND_ID_SHOW");
                EventBus.getDefault().post(mesEvent6);
                break;
            case R.id.relative_identity:
                // The identity page needs a child with a non-empty cid; without one the user only
                // sees the settings_id_tip warning.
                if (infoBean != null && infoBean.getChild() != null && !TextUtils.isEmpty(infoBean.getChild().cid)) {
                    MessageEvent mesEvent7 = new MessageEvent();
                    mesEvent7.setRecode("SETTINGS_IDENTITY_SHOW");
                    EventBus.getDefault().post(mesEvent7);
                } else {
                    ToastUtils.warning(mRes.getString(R.string.settings_id_tip));
                }

                break;
            case R.id.relative_family:
                MessageEvent mesEvent8 = new MessageEvent();
                mesEvent8.setRecode("SETTINGS_FAMILY_MANAGER_SHOW");
                EventBus.getDefault().post(mesEvent8);
                break;
            case R.id.relative_accountAndSafe:
                MessageEvent mesEvent10 = new MessageEvent();
                mesEvent10.setRecode("SETTINGS_ACCOUNT_SAFE_SHOW");
                EventBus.getDefault().post(mesEvent10);

                break;
            case R.id.relative_about:
                MessageEvent mesEvent11 = new MessageEvent();
                mesEvent11.setRecode("SETTINGS_ABOUT_SHOW");
                EventBus.getDefault().post(mesEvent11);

                break;


            case R.id.butLoginOut:
                onLoginOut();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetUserInfo(UserInfoBean bean) {
        // The bean is logged before the null check; Gson serializes a null bean as the text
        // "null".
        LogUtils.log("设置用户信息:" + new Gson().toJson(bean));
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getUsername())) {
            // The name is the i_am prefix plus the username, cut to its first 10 characters with
            // "..." once it reaches 10. For example, a 12-character result shows 10 characters
            // plus "...", and an exactly 10-character result also gets "...".
            String name = mRes.getString(R.string.i_am) + bean.getUsername();
            if (name.length() >= 10) {
                tvName.setText(name.substring(0, 10) + "...");
            } else {
                tvName.setText(name);
            }
        } else {
            tvName.setText(mRes.getString(R.string.smart_parrot_tip));
        }

        // The avatar loads only for values starting with "http"; any other value leaves the image
        // view untouched.
        if (!TextUtils.isEmpty(bean.getImg()) && bean.getImg().startsWith("http")) {
            GlideUtils.showImage(mContext, bean.getImg(), circleImageView, R.drawable.ic_user_icon);
        }

        // INVISIBLE rather than GONE keeps the bind marker's space in the layout when a phone is
        // shown.
        if (!TextUtils.isEmpty(bean.getPhone())) {
            tvPhone.setText(bean.getPhone());
            tvBandPhone.setVisibility(View.INVISIBLE);
        } else {
            tvPhone.setText("");
            tvBandPhone.setVisibility(View.VISIBLE);
        }

        // The version label is a fixed string here, not read from the installed package.
        tvVersionName.setText("v1.8.4");
        // Missing data sets an empty text rather than skipping, so a value from an earlier refresh
        // does not linger.
        if(bean.getChild()!=null && !TextUtils.isEmpty(bean.getChild().cid)){
            tvQzId.setText(bean.getChild().cid);
        }else{
            tvQzId.setText("");
        }
        if(bean.getFamilyshipBean()!=null && !TextUtils.isEmpty(bean.getFamilyshipBean().shipname)){
            tvRelation.setText(bean.getFamilyshipBean().shipname);
        }else{
            tvRelation.setText("");
        }


    }

    @Override
    public void onNewVersion(VersionBean versionBean) {
        // The positive button uses the shared clickListener wrapper, tied to this dialog by
        // clearOnDetach once the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(mRes.getString(R.string.new_version_found));
        // The message is the version_number label, the server's version and, on the next line, its
        // remark.
        builder.setMessage(mRes.getString(R.string.version_number) + versionBean.getVersion() + " \n" + versionBean.getRemark());
        builder.setPositiveButton(mRes.getString(R.string.confirm), clickListener);
        builder.setNegativeButton(mRes.getString(R.string.cancel), null);
        AlertDialog dialog = builder.show();
        clickListener.clearOnDetach(dialog);
    }


    /**
     * Built once when the fragment is constructed and reused by every update dialog this fragment
     * shows.
     */
    DetachClickListener clickListener = DetachClickListener.wrap(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Request code DOWN_LOAD_APK must match the @PermissionSuccess and @PermissionFail methods
            // below. If it changes, neither result callback fires.
            PermissionGen.with(SettingsMainFragment.this.getBaseActivity())
                    .addRequestCode(GlobalConfiguration.DOWN_LOAD_APK)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    });

    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    public void onGetPermissionSuccess() {
        //获取权限成功
        LogUtils.log("获取权限成功");
        // Runs only when PermissionGen reports both storage permissions granted for DOWN_LOAD_APK;
        // the presenter gets the hosting activity.
        presenter.onInstallApk(getBaseActivity());

    }

    /**
     * Confirm handler for the permission-denied dialog, which sends the user to the app's
     * permission settings through PermissionUtils.
     */
    DetachClickListener clickListener2 = DetachClickListener.wrap(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            PermissionUtils.gotoPermission(SettingsMainFragment.this.mContext);
        }
    });
    @Override
    @PermissionFail(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    public void onGetPermissionFail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setMessage(mRes.getString(R.string.permissions_prompt));
        // The second setMessage replaces the first, so the dialog displays
        // permission_setting_tips.
        builder.setMessage(mRes.getString(R.string.permission_setting_tips));
        builder.setPositiveButton(mRes.getString(R.string.confirm), clickListener2);
        builder.setNegativeButton(mRes.getString(R.string.cancel), null);
        AlertDialog dialog = builder.show();
        clickListener2.clearOnDetach(dialog);
    }

    public void onInstallFinshApk() {
        // From API 26 the app must hold the per-app permission to install unknown packages.
        // Without it the user is sent to that settings page, and onActivityResult installs once
        // it is granted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 先获取是否有安装未知来源应用的权限
            boolean haveInstallPermission = getBaseActivity().getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {// 没有权限
                // 弹窗，并去设置页面授权
                showChooseDialog(mRes.getString(R.string.permissions_msg2), mRes.getString(R.string.confirm), mRes.getString(R.string.cancel), new DialogActionListener() {
                    @Override
                    public void handlerPositive() {
                        // The package URI limits the settings screen to this app's own
                        // install-unknown-apps switch.
                        Uri packageURI = Uri.parse("package:" + getBaseActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // Request code 10086 must match the check in onActivityResult, or
                        // returning from settings will not resume the install.
                        startActivityForResult(intent, 10086);
                    }

                    @Override
                    public void handlerNegative() {

                    }
                });
            } else {
                VersionUpdateUtils.autoInstall(mContext);// 有权限，开始安装应用程序
            }
        } else {
            VersionUpdateUtils.autoInstall(mContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the permission is checked again because the user may come back
        // without turning it on, and only a granted permission starts the install.
        if (requestCode == 10086 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getBaseActivity().getPackageManager().canRequestPackageInstalls()) {
            VersionUpdateUtils.autoInstall(mContext);
        }
    }

    /**
     * Confirm handler for the unbind dialog. The view's onDeletePhone only asks, and the
     * presenter's onDeletePhone performs the unbinding.
     */
    DetachClickListener clickListener3 = DetachClickListener.wrap(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            presenter.onDeletePhone();//解绑手机
        }
    });

    @Override
    public void onDeletePhone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setMessage(mRes.getString(R.string.unbinding_phone));
        // A null negative listener lets the cancel button just close the dialog.
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), clickListener3);
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), null);
        AlertDialog dialog = builder.show();
        clickListener3.clearOnDetach(dialog);
    }

    @Override
    public void onNewMes(int num) {
        // Any positive count shows the new-message dot; zero or a negative count removes it with
        // GONE, freeing its space.
        if (num > 0) {
            viewNewMes.setVisibility(View.VISIBLE);
        } else {
            viewNewMes.setVisibility(View.GONE);
        }
    }

    public void onLoginOut() {
        showChooseDialog(mRes.getString(R.string.log_out_tip), mRes.getString(R.string.logout), mRes.getString(R.string.cancel), new DialogActionListener() {
            @Override
            public void handlerPositive() {
                // The account state is cleared and PhotoRequestUtils torn down before
                // LoginActivity starts. Bluetooth devices are then disconnected, and LOGIN_OUT is
                // posted to MyObservable subscribers so other screens can react.
                AccountManager.getInstance().logout();
                PhotoRequestUtils.getInstance().onDestroy();
                Intent intent = new Intent(mContext, LoginActivity.class);
                getBaseActivity().startActivity(intent);
                //断开绑定所有手电
                BleManager.getInstance().disconnectAllDevice();
                MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.LOGIN_OUT);
            }

            @Override
            public void handlerNegative() {
            }
        });
    }


    @Override
    public void onShowLoading() {
        // Shows the base class's loading dialog with the loading text, closed by onDismissLoading
        // or when the view is destroyed.
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any loading dialog still open, so it does not outlive the fragment's view.
        dismissDialog();
    }
}
