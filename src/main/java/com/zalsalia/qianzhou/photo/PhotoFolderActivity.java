/*
 * Hosts the photo screens in one frame layout, switching among them on MessageEvent posts from the
 * EventBus and finishing with RESULT_OK on the back code. initView registers and shows
 * PhotoMainFragment, and onDestroy unregisters. Camera and storage access is requested on each
 * resume with code 10018, and two flags limit the retries. The first refusal opens the app's
 * system settings page, and a refusal after that stops further requests for the life of this
 * instance. Events that carry data hand it to the new fragment right after the switch.
 */
package com.zalsalia.qianzhou.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseActivity;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoCameraFragment;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoEditFragment;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoListFragment;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoMainFragment;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoMessageFragment;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoShearFragment;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoUploadFragment;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.ToastUtil;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class PhotoFolderActivity extends BaseActivity{
    /**
     * Set on the first permission failure, so the settings page opens at most once per instance.
     */
    private boolean mSettingsOpened;
    /**
     * Set on a failure after settings were opened, and once true, onResume stops requesting.
     * Neither flag is saved, so a recreated activity starts over.
     */
    private boolean mPermissionDenied;

    @Override
    public int getLayoutResId() {
        return R.layout.ac_photo_folder;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        replaceFragment(getSupportFragmentManager(),PhotoMainFragment.getInstantiate(),R.id.main_frame_layout);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

    }
    public void activityBack(){
        setResult(Activity.RESULT_OK,new Intent());
        finish();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){
        // MAIN delivery keeps fragment work on the UI thread. A null recode throws, and codes that
        // match no branch are ignored.
        String recode = messageEvent.getRecode();
        if (recode.equals("PHOTO_ACTIVITY_BACK")){
            activityBack();
        }else if(recode.equals("PHOTO_FRAGMENT_MAIN_SHOW")){
            replaceFragment(getSupportFragmentManager(),PhotoMainFragment.getInstantiate(),R.id.main_frame_layout);
        }else if(recode.equals("PHOTO_FRAGMENT_CAMERA_SHOW")){
            replaceFragment(getSupportFragmentManager(),PhotoCameraFragment.getInstantiate(),R.id.main_frame_layout);
        }else{
            if (recode.equals("PHOTO_FRAGMENT_LIST_SHOW")) {
                replaceFragment(getSupportFragmentManager(), PhotoListFragment.getInstantiate(), R.id.main_frame_layout);
                // getObject must hold a PhotoFolderBean or null, or the cast throws
                // ClassCastException.
                PhotoListFragment.getInstantiate().setTitle((PhotoFolderBean) messageEvent.getObject());
            } else if (recode.equals("PHOTO_FRAGMENT_SHEAR_SHOW")) {
                replaceFragment(getSupportFragmentManager(), PhotoShearFragment.getInstantiate(), R.id.main_frame_layout);
                PhotoShearFragment.getInstantiate().setFilePath(messageEvent.getValues());
            } else if (recode.equals("PHOTO_FRAGMENT_EDIT_SHOW")) {
                replaceFragment(getSupportFragmentManager(), PhotoEditFragment.getInstantiate(), R.id.main_frame_layout);
                PhotoEditFragment.getInstantiate().setPhotoFileBean(messageEvent.getValues(), (PhotoFileBean) messageEvent.getObject());
            }else if (recode.equals("PHOTO_FRAGMENT_UPLOAD_SHOW")) {
                replaceFragment(getSupportFragmentManager(), PhotoUploadFragment.getInstantiate(), R.id.main_frame_layout);
            } else if (recode.equals("PHOTO_FRAGMENT_MESSAGE_SHOW")) {
                replaceFragment(getSupportFragmentManager(), PhotoMessageFragment.getInstantiate(), R.id.main_frame_layout);
                // Passes three event fields: values, result and the PhotoFileBean object.
                PhotoMessageFragment.getInstantiate().setPhotoFileBean(messageEvent.getValues(),messageEvent.getResult(),(PhotoFileBean) messageEvent.getObject());
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Example trace: the first refusal opens settings and sets mSettingsOpened; coming back,
        // this runs again and requests; a second refusal sets mPermissionDenied, and from then on
        // every resume returns here. After a grant the flags are untouched, and each resume still
        // requests.
        if (mPermissionDenied) {
            return;
        }
        // Runs on resume until the user refuses again after settings, so the check repeats once
        // after the user returns from settings. 10018 must match the codes on both handlers.
        PermissionGen.with(PhotoFolderActivity.this)
                .addRequestCode(10018)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(PhotoFolderActivity.this,
                requestCode, permissions, grantResults);
    }

    //PermissionSuccess 和 PermissionFail 是成对出现
    @Override
    @PermissionSuccess(requestCode = 10018)
    public void onGetPermissionSuccess() {

    }

    @Override
    @PermissionFail(requestCode = 10018)
    public void onGetPermissionFail() {
        // On the first failure opens this app's details page in the system settings so the user
        // can grant permissions, then shows the no_permission toast.
        if (!mSettingsOpened) {
            mSettingsOpened = true;
            // The action string and package-scheme Uri open this app's own entry in the system
            // app-details settings. Starting it pauses this activity, which is why onResume fires
            // again on return.
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            mContext.startActivity(localIntent);
        } else {
            mPermissionDenied = true;
        }
        // The toast shows on both the first and the second failure.
        ToastUtil.showToast(getString(R.string.no_permission));
    }
    //fragment 替换
    public void replaceFragment(FragmentManager fragmentManager,Fragment fragment,int id){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fra:fragments) {
            transaction.hide(fra);
        }
        // Hiding all fragments and then adding or re-showing the target in one transaction leaves
        // only it visible. commitAllowingStateLoss does not throw once state is saved, but the
        // change may be lost on restore.
        if (!fragment.isAdded()){
            transaction.add(id,fragment).commitAllowingStateLoss();
        }else{
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
