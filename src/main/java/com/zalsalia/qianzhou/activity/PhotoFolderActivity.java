/*
 * Hosts the photo pages (main, list, edit, upload and message) in one frame layout and switches
 * among them on MessageEvent posts, passing each target's shared instance the data the event
 * carries. replaceFragment hides every fragment and then adds the target or shows it again, all in
 * one commit. Camera and storage permissions are requested through PermissionGen on resume. Two
 * flags keep the request from repeating on the resume right after a result, and keep a denial from
 * opening the system settings page more than once per activity instance.
 */
package com.zalsalia.qianzhou.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.fragment.photo.PhotoEditFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoListFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoMainFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoMessageFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoUploadFragment;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 图片管理类
public class PhotoFolderActivity extends BaseActivity {

    // Set once the settings page has been opened, so a later denial does not reopen it.
    private boolean mSettingsOpened = false;
    // Set by a permission result, so the resume that follows it does not ask again at once.
    private boolean mSkipPermissionRequest = false;

    @Override
    public void initView() {
        // 设置状态栏
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        // Registers so onMessageEvent receives the photo codes posted as MessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Starts on the main photo page; if that page was already added, replaceFragment only
        // shows it again.
        replaceFragment(getSupportFragmentManager(), PhotoMainFragment.getInstantiate(), R.id.main_frame_layout);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_photo_folder;
    }

    //点击返回
    public void activityBack() {
        // Starts the main display with no extras and then finishes, so this activity is not left
        // on the back stack.
        startActivity(new Intent(mContext, MainDisplayActivity.class));
        finish();
    }

    // 消息EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The code must not be null, because every branch calls equals on it.
        String recode = event.getRecode();
        if(recode.equals("PHOTO_ACTIVITY_BACK")) { // activity back
            activityBack();
        }

        else if(recode.equals("PHOTO_FRAGMENT_MAIN_SHOW")) { // photo main show
            replaceFragment(getSupportFragmentManager(), PhotoMainFragment.getInstantiate(), R.id.main_frame_layout);
        }

        else if(recode.equals("PHOTO_FRAGMENT_LIST_SHOW")) { // photo list show
            replaceFragment(getSupportFragmentManager(), PhotoListFragment.getInstantiate(), R.id.main_frame_layout);
            // The event object must be a PhotoFolderBean or null, or the cast throws.
            PhotoListFragment.getInstantiate().setTitle((PhotoFolderBean) event.getObject());
        }

        else if(recode.equals("PHOTO_FRAGMENT_EDIT_SHOW")) { // photo edit show
            replaceFragment(getSupportFragmentManager(), PhotoEditFragment.getInstantiate(), R.id.main_frame_layout);
            // The edit page gets the event's values, its PhotoFileBean and its list in one call;
            // the object must be a PhotoFileBean or null.
            PhotoEditFragment.getInstantiate().setPhotoFileBean(event.getValues(), (PhotoFileBean) event.getObject(), event.getpList());
        }

        else if(recode.equals("PHOTO_FRAGMENT_UPLOAD_SHOW")) { // photo upload show
            replaceFragment(getSupportFragmentManager(), PhotoUploadFragment.getInstantiate(), R.id.main_frame_layout);
        }

        else if(recode.equals("PHOTO_FRAGMENT_MESSAGE_SHOW")) { // photo message show
            replaceFragment(getSupportFragmentManager(), PhotoMessageFragment.getInstantiate(), R.id.main_frame_layout);
            // Same as edit, except the message page also receives the event's result string.
            PhotoMessageFragment.getInstantiate().setPhotoFileBean(
                    event.getValues(), event.getResult(), (PhotoFileBean) event.getObject(), event.getpList()
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume but the one that follows a permission result. Request code CARMERA
        // must match the annotations on onPermissionSuccess and onPermissionFail.
        if (mSkipPermissionRequest) {
            // Trace: the request opens the system prompt, the result sets the flag, and the
            // activity resumes; the flag is cleared here and nothing is asked. The resume after
            // that asks again.
            mSkipPermissionRequest = false;
        } else {
            PermissionGen.with(this).addRequestCode(GlobalConfiguration.CARMERA).permissions(
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).request();
        }
    }

    /**
     * Does nothing on grant; the next resume requests again unless it directly follows a result.
     */
    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.CARMERA)
    public void onPermissionSuccess() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set for every result, before PermissionGen calls the success or fail handler, so the
        // resume that follows is skipped whichever way it went.
        mSkipPermissionRequest = true;
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 视图跳转
     * @param fragmentManager FragmentManager
     * @param fragment Fragment
     * @param layout layout
     */
    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int layout){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment f : fragments) {
            fragmentTransaction.hide(f);
        }
        if(!fragment.isAdded()){
            // 如果没有，则添加
            fragmentTransaction.add(layout, fragment).commitAllowingStateLoss();
        } else {
            // 如果存在，则显示
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    @PermissionFail(requestCode = GlobalConfiguration.CARMERA)
    public void onPermissionFail() {
        if (!mSettingsOpened) {
            // Set before the settings page starts, and never cleared in this class, so later
            // denials in this activity instance only show the toast.
            mSettingsOpened = true;
            // 跳转系统的权限设置界面
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's name makes the settings open this app's own details
            // page.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
        // The toast shows on every denial, including the one that opens settings.
        ToastUtils.showToast(getString(R.string.no_permission));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only calls through to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
