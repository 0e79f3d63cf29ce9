/*
 * Hosts the settings screens as fragments in one frame and switches between them on EventBus
 * messages. initView reads phone and type from the launching Intent and registers with
 * MyObservable and EventBus, and initData then picks the first fragment from type. Each
 * MessageEvent code either shows a fragment through replaceFragment, installs the downloaded
 * update, or leaves for MainDisplayActivity. Permission results for the update download pass
 * through PermissionGen to SettingsMainFragment.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.fragment.settings.SettingsAboutFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsAccountFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsAdminIDFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsBindIDFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsExistingIDFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsFamilyFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsIdentityFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsMainFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsPhoneFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsPwdFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsUserInfoFragment;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * Both come from the launching Intent extras and stay null when the extra is absent.
     */
    String phone;
    String type = null;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        // Registers this object so MyObservable can reach the LOGIN_OUT method below; the EventBus
        // registration that follows does the same for onMessageEvent.
        MyObservable.getInstance().register(this);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Type "3" opens the phone fragment in "login" mode with type and phone handed on, "4"
        // opens the bind-account fragment, and anything else, null included, opens the main
        // settings fragment.
        if (!TextUtils.isEmpty(type) && type.equals("3")) {
            replaceFragment(getSupportFragmentManager(), SettingsPhoneFragment.getInstantiate(), R.id.main_frame_layout);
            SettingsPhoneFragment.getInstantiate().setMsg("login", type, phone);
        } else if (!TextUtils.isEmpty(type) && type.equals("4")) {
            replaceFragment(getSupportFragmentManager(), SettingsBindIDFragment.getInstantiate(), R.id.main_frame_layout);
        } else {
            replaceFragment(getSupportFragmentManager(), SettingsMainFragment.getInstantiate(), R.id.main_frame_layout);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Goes back by starting MainDisplayActivity and finishing this activity instead of popping
     * fragments.
     */
    public void activityBack() {
        startActivity(new Intent(mContext, MainDisplayActivity.class));
        finish();
    }

    //退出登录
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.LOGIN_OUT)
    public void onLoginOut(Object obj) {
        // Closes the settings screen when MyObservable sends LOGIN_OUT.
        LogUtils.log(getClass().getSimpleName() + "  退出登录");
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The recode string selects the action; an unmatched code does nothing.
        String flag = event.getRecode();

        if (flag.equals("SETTINGS_ACTIVITY_BACK")) {
            activityBack();
        } else if (flag.equals("SETTINGS_UPGRADE_APK")) {
             //安装下载好的更新包
             SettingsMainFragment.getInstantiate().onInstallFinshApk();
        } else if (flag.equals("SETTINGS_MAIN_SHOW")) {//设置主页面
            replaceFragment(getSupportFragmentManager(), SettingsMainFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_USER_INFO_SHOW")) {//用户信息管理
            replaceFragment(getSupportFragmentManager(), SettingsUserInfoFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_BIND_PHONE_SHOW")) {//绑定手机号
            replaceFragment(getSupportFragmentManager(), SettingsPhoneFragment.getInstantiate(), R.id.main_frame_layout);
            // Shows the phone fragment in "settings" mode, passing the event's result and values
            // instead of the Intent extras used in initData.
            SettingsPhoneFragment.getInstantiate().setMsg("settings", event.getResult(), event.getValues());
        } else if (flag.equals("SETTINGS_PWD_SHOW")) {  //修改密码
            replaceFragment(getSupportFragmentManager(), SettingsPwdFragment.getInstantiate(), R.id.main_frame_layout);
            // The event's object, converted with toString(), together with result, values and
            // isShow, is handed to the password fragment after it is shown.
            SettingsPwdFragment.getInstantiate().setMsg(event.getObject().toString(), event.getResult(), event.getValues(), event.isShow());
        } else if (flag.equals("SETTINGS_BIND_ID_SHOW")) {//绑定账号
            replaceFragment(getSupportFragmentManager(), SettingsBindIDFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_ADMIN_ID_SHOW")) {//管理员账号
            replaceFragment(getSupportFragmentManager(), SettingsAdminIDFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_EXISTING_ID_SHOW")) {//已存在账号
            replaceFragment(getSupportFragmentManager(), SettingsExistingIDFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_IDENTITY_SHOW")) {//身份信息设置
            replaceFragment(getSupportFragmentManager(), SettingsIdentityFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_FAMILY_MANAGER_SHOW")) {//家庭成员管理
            replaceFragment(getSupportFragmentManager(), SettingsFamilyFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_ACCOUNT_SAFE_SHOW")) {//账号安全设置
            replaceFragment(getSupportFragmentManager(), SettingsAccountFragment.getInstantiate(), R.id.main_frame_layout);
        } else if (flag.equals("SETTINGS_ABOUT_SHOW")) {//关于我们
            replaceFragment(getSupportFragmentManager(), SettingsAboutFragment.getInstantiate(), R.id.main_frame_layout);
        }
    }

    //切换覆盖Fragment
    public void replaceFragment(FragmentManager manager, Fragment fragment, int frameId) {
        // Hides every fragment the manager holds, then adds the target on first use or shows it
        // again, all in one transaction. The target is hidden with the rest and shown again in the
        // same transaction. Fragments are hidden, never removed, so each keeps its views between
        // switches. commitAllowingStateLoss lets the switch go through even after the activity's
        // state has been saved.
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragmentLast : fragments) {
            transaction.hide(fragmentLast);
        }
        if (!fragment.isAdded()) {
            transaction.add(frameId, fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    // The main page asks PermissionGen through this activity for the update's storage permissions
    // (code DOWN_LOAD_APK), so the results are handed on to it from here.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionGen calls whichever method below carries the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    protected void onPermissionSuccess() {
        // Forwards a granted DOWN_LOAD_APK request to the main settings fragment.
        SettingsMainFragment.getInstantiate().onGetPermissionSuccess();
    }

    @Override
    @PermissionFail(requestCode = GlobalConfiguration.DOWN_LOAD_APK)
    protected void onPermissionFail() {
        // Forwards a refused DOWN_LOAD_APK request to the main settings fragment.
        SettingsMainFragment.getInstantiate().onGetPermissionFail();
    }
}
