/*
 * Hosts the parrot screens in one frame layout and switches among them when a MessageEvent arrives
 * on the main thread: the event's code picks the page, and its result or object goes to that
 * page's shared instance. replaceFragment hides every fragment the manager holds and then adds the
 * target on first use or shows it again, so pages keep their state between switches. On resume,
 * PermissionGen requests recording and storage permissions, and the annotated success or fail
 * method sets the static hasPermission flag. A denial puts up a dialog that either opens the
 * permission settings or closes the activity. The Bluetooth helper is set up in initView and
 * released in onDestroy.
 */
package com.zalsalia.qianzhou.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.fragment.ParrotCreditsFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotHistoricalListFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotMainFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotRecordFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotScanFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotVoiceFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotWhisperFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotWhispersHistoricalListFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotWifiFragment;
import com.zalsalia.qianzhou.utils.BlueDeviceUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PermissionUtils;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 鹦鹉管理界面，显示fragment
public class ParrotActivity extends BaseActivity {

    /** 是否已获取权限，静态全局*/
    public static boolean hasPermission = false;

    /** Set while the denial dialog is up, so a resume does not request again */
    private boolean mPermissionDenied = false;

    @Override
    public void initView() {
        // Registers so onMessageEvent receives the MessageEvent posts carrying the codes handled
        // below.
        EventBus.getDefault().register(this);
        // Sets up the shared Bluetooth helper with this context; onDestroy releases the same
        // instance.
        BlueDeviceUtils.getInstantiate().initial(mContext);
    }

    @Override
    public void initData() {
        // initData runs on every resume: the main page is put up only while the frame is empty, so
        // coming back from the ringtone picker or Settings keeps the page the user was on.
        if (getSupportFragmentManager().findFragmentById(R.id.parrot_frame_layout) == null) {
            replaceFragment(getSupportFragmentManager(), ParrotMainFragment.getInstantiate(), R.id.parrot_frame_layout);
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Null means no presenter; this activity only hosts fragments and routes events.
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_parrot;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks on every resume while no denial dialog is up, so coming back from the settings
        // screen checks the permissions again. Request code RECOARD must match the annotations on
        // onPermissionSuccess and onPermissionFail, or neither will be called.
        if (!mPermissionDenied) {
            PermissionGen.with(this).addRequestCode(GlobalConfiguration.RECOARD).permissions(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).request();
        }
    }

    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.RECOARD)
    public void onPermissionSuccess() {
        // Public and static, so it can be read without a reference to this activity; it stays true
        // until a later fail callback sets it back to false.
        hasPermission = true;
        LogUtils.log("权限获取成功");
    }

    @Override
    @PermissionFail(requestCode = GlobalConfiguration.RECOARD)
    public void onPermissionFail() {
        hasPermission = false;
        // Stops onResume from asking again while the dialog is up, since the activity resumes as
        // soon as the system prompt closes.
        mPermissionDenied = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mRes.getString(R.string.permissions_prompt));
        builder.setMessage(mRes.getString(R.string.permission_setting_tips));
        builder.setPositiveButton(mRes.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared before leaving, so the resume after returning from the settings page
                // checks the permissions again.
                mPermissionDenied = false;
                PermissionUtils.gotoPermission(mContext);
            }
        });
        builder.setNegativeButton(mRes.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the activity, so the denied flag does not need to be cleared on this path.
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing with back or a touch outside re-arms the request, so the next resume
                // asks again.
                mPermissionDenied = false;
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionGen, which calls whichever annotated method carries this
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 消息EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The code must not be null, because each branch calls equals on it.
        String recode = event.getRecode();
        if(recode.equals("PARROT_ACTIVITY_BACK")) { // activity back
            // For this code the result holds the pid passed back to the main display.
            activityBack(event.getResult());
        } else if(recode.equals("PARROT_MAIN_SHOW")) { // init main
            replaceFragment(getSupportFragmentManager(), ParrotMainFragment.getInstantiate(),  R.id.parrot_frame_layout);
            // The pid goes to the shared instance right after the commit, which is only scheduled,
            // so the value is set before the page appears.
            ParrotMainFragment.getInstantiate().setPid(event.getResult());
        } else if(recode.equals("PARROT_RECORD_SHOW")) { // init record
            replaceFragment(getSupportFragmentManager(), ParrotRecordFragment.getInstantiate(),  R.id.parrot_frame_layout);
            // The event object must be a ParrotSoundBean or null, or the cast throws
            // ClassCastException.
            ParrotRecordFragment.getInstantiate().setInitData((ParrotSoundBean) event.getObject());
        } else if(recode.equals("PARROT_WHISPER_SHOW")) { // init whisper
            replaceFragment(getSupportFragmentManager(), ParrotWhisperFragment.getInstantiate(),  R.id.parrot_frame_layout);
            ParrotWhisperFragment.getInstantiate().setPid(event.getResult());
        } else if(recode.equals("PARROT_VOICE_SHOW")) { // init voice
            replaceFragment(getSupportFragmentManager(), ParrotVoiceFragment.getInstantiate(),  R.id.parrot_frame_layout);
            ParrotVoiceFragment.getInstantiate().setPid(event.getResult());
        } else if(recode.equals("PARROT_CREDITS_SHOW")) { // credits
            replaceFragment(getSupportFragmentManager(), ParrotCreditsFragment.getInstantiate(),  R.id.parrot_frame_layout);
            ParrotCreditsFragment.getInstantiate().setType(1, event.getResult());
        } else if(recode.equals("PARROT_SCAN_SHOW")) {   // scan
            replaceFragment(getSupportFragmentManager(), ParrotScanFragment.getInstantiate(),  R.id.parrot_frame_layout);
            ParrotScanFragment.getInstantiate().setData(event.getResult());
        } else if(recode.equals("PARROT_HISTORICAL_LIST_SHOW")) {    // historicalList
            replaceFragment(getSupportFragmentManager(), ParrotHistoricalListFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotHistoricalListFragment.getInstantiate().setPid(event.getResult());
        } else if(recode.equals("PARROT_WHISPER_HISTORICAL_LIST_SHOW")) {    // whispers historicalList
            replaceFragment(getSupportFragmentManager(), ParrotWhispersHistoricalListFragment.getInstantiate(), R.id.parrot_frame_layout);
            ParrotWhispersHistoricalListFragment.getInstantiate().setPid(event.getResult());
        } else if(recode.equals("PARROT_WIFI_SHOW")) {   // wifi
            replaceFragment(getSupportFragmentManager(), ParrotWifiFragment.getInstantiate(),  R.id.parrot_frame_layout);
            ParrotWifiFragment.getInstantiate().setPid(event.getResult());
        } else if(recode.equals("PARROT_WIFI_MSG")) {
            // Only forwards the wifi answer to the wifi page's shared instance; the visible page
            // does not change.
            ParrotWifiFragment.getInstantiate().onAnswerConfigWifi(event.getResult());
        } else if(recode.equals("PARROT_WIFI_CONNECT_FAIL")) {   // wifi connect fail
            // On a failed wifi connection the data is cleared on four shared instances, without
            // switching the page shown.
            ParrotWifiFragment.getInstantiate().setPid(null);
            ParrotWhisperFragment.getInstantiate().setPid(null);
            ParrotVoiceFragment.getInstantiate().setPid(null);
            ParrotRecordFragment.getInstantiate().setInitData(null);
        }
    }

    /**
     * 视图跳转
     * @param fragmentManager FragmentManager
     * @param fragment Fragment
     * @param layout layout
     */
    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int layout){
        // A single transaction holds every hide together with the add or show, so the swap is
        // applied at once.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Hides every fragment, the target included; the show below brings it back. Example: when
        // going from main to record the first time, main is hidden and record is added; when going
        // back, both are hidden and then main is shown.
        for(Fragment f : fragments) {
            fragmentTransaction.hide(f);
        }
        // Adding a fragment that is already added throws, so a page seen before is only shown.
        if(!fragment.isAdded()){
            // 如果没有，则添加
            fragmentTransaction.add(layout, fragment).commitAllowingStateLoss();
        } else {
            // 如果存在，则显示
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 返回主界面
     */
    public void activityBack(String pid) {
        // The pid is passed under the extra "pid"; finish removes this activity, so going back
        // from the main display does not return here.
        Intent intent = new Intent(mContext, MainDisplayActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // 释放蓝牙
        BlueDeviceUtils.getInstantiate().onDestroy();
        // The Bluetooth helper is released before the base class runs its own teardown.
        super.onDestroy();
    }
}
