/*
 * Hosts the painting-book screens in one container and switches between the main and browse
 * fragments when EventBus messages arrive. It registers with EventBus in initView and shows the
 * main fragment from initData. A PAINT_ACTIVITY_BACK message opens PhotoFolderActivity and closes
 * this one. replaceFragment hides every fragment in the manager and then adds or shows the
 * requested one, so earlier fragments stay attached.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.fragment.paint.PhotoPaintBrowseFragment;
import com.zalsalia.qianzhou.fragment.paint.PhotoPaintMainFragment;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaintingBookActivity extends BaseActivity {

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        // Registers so that onMessageEvent receives the navigation messages, which are delivered
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        replaceFragment(getSupportFragmentManager(), PhotoPaintMainFragment.getInstantiate(), R.id.paint_frame_layout);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_painting_book;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String recode = event.getRecode();
        if (recode.equals("PAINT_ACTIVITY_BACK")) {
            activityBack(new Intent(mContext, PhotoFolderActivity.class));
        } else if (recode.equals("PHOTO_PAINT_MAIN_SHOW")) {
            replaceFragment(getSupportFragmentManager(), PhotoPaintMainFragment.getInstantiate(), R.id.paint_frame_layout);
        } else if (recode.equals("PHOTO_PAINT_BROWSE_SHOW")) {
            replaceFragment(getSupportFragmentManager(), PhotoPaintBrowseFragment.getInstantiate(), R.id.paint_frame_layout);
            // The event's result, position and list are passed on after the switch is queued; the
            // committed transaction runs later on the main thread.
            PhotoPaintBrowseFragment.getInstantiate().setMsg(event.getResult(), event.getPosition(), event.getList());
        }
    }

    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int viewId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Every fragment is hidden first so that only the requested one stays visible.
        for (Fragment f : fragmentManager.getFragments()) {
            transaction.hide(f);
        }
        // A fragment that is already added is shown again rather than added a second time, which
        // FragmentManager would reject with an exception.
        if (!fragment.isAdded()) {
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // though the change is lost if the activity is restored.
            transaction.add(viewId, fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }


    public void activityBack(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
