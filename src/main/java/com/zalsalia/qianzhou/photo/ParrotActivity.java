/*
 * Hosts the parrot screens in a single frame layout, switching among them when MessageEvent posts
 * arrive on the EventBus, and ties the BlueDeviceUtils helper to this activity's life. initView
 * registers for events, shows ParrotMainFragment and initialises the helper, and onDestroy
 * releases the helper and unregisters. Each onResume asks PermissionGen for audio and storage
 * access with request code 10014, and the result returns through onRequestPermissionsResult to the
 * two annotated callbacks, which record it in the static hasPermission flag. Most events swap the
 * visible fragment and then hand it a pid or data object from the event.
 */
package com.zalsalia.qianzhou.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseActivity;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.photo.fragment.ParrotCreditsFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotHistoricalListFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotMainFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotRecordFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotScanFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotVoiceFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotWhisperFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotWhispersHistoricalListFragment;
import com.zalsalia.qianzhou.photo.fragment.parrot.ParrotWifiFragment;
import com.zalsalia.qianzhou.photo.utils.BlueDeviceUtils;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PermissionUtil;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class ParrotActivity extends BaseActivity {
    /**
     * Static, so other classes can read the last permission outcome without a reference to this
     * activity. It stays false until the first success callback, and each failure resets it to
     * false.
     */
    public static boolean hasPermission = false;

    @Override
    public int getLayoutResId() {
        return R.layout.ac_parrot;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        replaceFragment(getSupportFragmentManager(), ParrotMainFragment.getInstantiate(), R.id.parrot_frame_layout);
        // Initialised after the first fragment is added and released in onDestroy before
        // unregistering.
        BlueDeviceUtils.getInstantiate().initial(mContext);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The request is made on every resume, so coming back from the settings page re-checks the
        // permissions. 10014 must match the codes on both annotated callbacks, or PermissionGen
        // will not route the result to them.
        PermissionGen.with(ParrotActivity.this)
                .addRequestCode(10014)
                .permissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    //PermissionSuccess 和 PermissionFail 是成对出现
    @Override
    @PermissionSuccess(requestCode = 10014)
    public void onGetPermissionSuccess() {
        hasPermission = true;
        LogUtils.log("权限获取成功");
    }

    @Override
    @PermissionFail(requestCode = 10014)
    public void onGetPermissionFail() {
        hasPermission = false;
        // The positive button hands off to PermissionUtil.gotoPermission, and the negative button
        // finishes the activity. Because onResume requests again, a user who is still refusing
        // sees this dialog again on return.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("权限提示");
        builder.setMessage("使用该应用需要打开基础权限，确认是否打开？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.gotoPermission(mContext);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ParrotActivity.this.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets PermissionGen call the @PermissionSuccess or @PermissionFail method
        // that matches the request code; without it neither callback runs.
        PermissionGen.onRequestPermissionsResult(ParrotActivity.this,
                requestCode, permissions, grantResults);
    }

    /**
     * Delivered on the main thread so the fragment transactions are legal. In most branches the
     * setter runs before the asynchronous commit executes, and it reaches the shown fragment only
     * if getInstantiate returns the same instance each time. Unknown codes are ignored, and a null
     * recode throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        String recode = messageEvent.getRecode();
        if (recode.equals("PARROT_ACTIVITY_BACK")) {
            activityBack(messageEvent.getResult());
        } else if (recode.equals("PARROT_MAIN_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotMainFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotMainFragment.getInstantiate().setPid(messageEvent.getResult());
        } else if (recode.equals("PARROT_RECORD_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotRecordFragment.getInstantiate(), R.id.parrot_frame_layout);
            // The cast throws ClassCastException if the event carries another object type, while a
            // null object passes through to setInitData.
            ParrotRecordFragment.getInstantiate().setInitData((ParrotSoundBean) messageEvent.getObject());
        } else if (recode.equals("PARROT_WHISPER_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotWhisperFragment.getInstantiate(), R.id.parrot_frame_layout);
        } else if (recode.equals("PARROT_VOICE_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotVoiceFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotVoiceFragment.getInstantiate().setPid(messageEvent.getResult());
        } else if (recode.equals("PARROT_CREDITS_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotCreditsFragment.getInstantiate(), R.id.parrot_frame_layout);
            // Type 1 marks this caller, while GrowthRecordActivity passes 0 to the same fragment.
            ParrotCreditsFragment.getInstantiate().setType(1, messageEvent.getResult());
        } else if (recode.equals("PARROT_SCAN_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotScanFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotScanFragment.getInstantiate().setPid(messageEvent.getResult());
        } else if (recode.equals("PARROT_HISTORICAL_LIST_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotHistoricalListFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotHistoricalListFragment.getInstantiate().setPid(messageEvent.getResult());
        } else if (recode.equals("PARROT_WHISPER_HISTORICAL_LIST_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotWhispersHistoricalListFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotWhispersHistoricalListFragment.getInstantiate().setPid(messageEvent.getResult());
        } else if (recode.equals("PARROT_WIFI_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotWifiFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotWifiFragment.getInstantiate().setPid(messageEvent.getResult());
        } else if (recode.equals("PARROT_WIFI_MSG")) {
            // Forwards the Wi-Fi configuration answer to ParrotWifiFragment without changing which
            // fragment is visible.
            ParrotWifiFragment.getInstantiate().onAnswerConfigWifi(messageEvent.getResult());
        } else if (recode.equals("PARROT_WIFI_CONNECT_FAIL")) {
            // Clears the pid on the Wi-Fi, whisper and voice fragments and the record fragment's
            // data, without switching screens.
            ParrotWifiFragment.getInstantiate().setPid(null);
            ParrotWhisperFragment.getInstantiate().setPid(null);
            ParrotVoiceFragment.getInstantiate().setPid(null);
            ParrotRecordFragment.getInstantiate().setInitData(null);
        }
    }

    //fragment 替换
    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int id) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fra : fragments) {
            transaction.hide(fra);
        }
        // Hide-all followed by add-or-show in one transaction leaves only the target visible and
        // keeps the other fragments attached, so their state survives switching back.
        if (!fragment.isAdded()) {
            transaction.add(id, fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Finishes with RESULT_OK and returns the given pid to the caller under the extra key pid.
     */
    public void activityBack(String pid) {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        intent.putExtra("pid", pid);
        finish();
    }

    @Override
    public void onDestroy() {
        // Releases the helper set up in initView before detaching from the event bus.
        BlueDeviceUtils.getInstantiate().onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
