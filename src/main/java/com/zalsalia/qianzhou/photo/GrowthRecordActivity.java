/*
 * Hosts the growth-record screens in one frame layout and switches among them when MessageEvent
 * posts arrive on the EventBus. The activity registers in initView, shows GrowthRecordMainFragment
 * first, and unregisters in onDestroy, so events reach it only between those calls. Each
 * recognised recode either finishes with RESULT_OK or goes to replaceFragment, which hides every
 * attached fragment and adds or re-shows the target, so earlier fragments stay alive.
 */
package com.zalsalia.qianzhou.photo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseActivity;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.fragment.ParrotCreditsFragment;
import com.zalsalia.qianzhou.photo.fragment.growth.ChinesePokerFragment;
import com.zalsalia.qianzhou.photo.fragment.growth.GrowthRecordMainFragment;
import com.zalsalia.qianzhou.photo.fragment.growth.KaKaCarCreditsFragment;
import com.zalsalia.qianzhou.photo.fragment.growth.KaKaCarCreditsMsgFragment;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class GrowthRecordActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.ac_growth_record;
    }

    @Override
    public void initView() {
        // Registration must come before any post that should switch screens, and it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        replaceFragment(getSupportFragmentManager(), GrowthRecordMainFragment.getInstantiate(), R.id.growth_frame_layout);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * MAIN delivery keeps the fragment transactions on the UI thread whatever thread posted the
     * event. A null recode throws on equals, and unlisted codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        String recode = messageEvent.getRecode();
        if (recode.equals("GROWTH_ACTIVITY_BACK")) {
            activityBack();
        } else if (recode.equals("GROWTH_RECORD_MAIN_SHOW")) {
            replaceFragment(getSupportFragmentManager(), GrowthRecordMainFragment.getInstantiate(), R.id.growth_frame_layout);
        } else if (recode.equals("KAKA_CAR_CREDITS_SHOW")) {
            replaceFragment(getSupportFragmentManager(), KaKaCarCreditsFragment.getInstantiate(), R.id.growth_frame_layout);
        } else if (recode.equals("KAKA_CAR_CREDITS_MSG_SHOW")) {
            replaceFragment(getSupportFragmentManager(), KaKaCarCreditsMsgFragment.getInstantiate(), R.id.growth_frame_layout);
            // setType runs right after the commit is scheduled, and commits run asynchronously, so
            // on a first visit it reaches the fragment before attachment. It targets the shown
            // fragment only if getInstantiate returns the same instance on each call.
            KaKaCarCreditsMsgFragment.getInstantiate().setType(messageEvent.getValues());
        } else if (recode.equals("PARROT_CREDITS_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ParrotCreditsFragment.getInstantiate(), R.id.growth_frame_layout);
            // The first argument 0 marks this caller, while ParrotActivity passes 1 to the same
            // fragment.
            ParrotCreditsFragment.getInstantiate().setType(0, messageEvent.getResult());
        } else if (recode.equals("CHINESE_POKER_SHOW")) {
            replaceFragment(getSupportFragmentManager(), ChinesePokerFragment.getInstantiate(), R.id.growth_frame_layout);
        }

    }
    //fragment 替换并隐藏当前所有fragment
    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int id) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fra : fragments) {
            transaction.hide(fra);
        }
        // Hiding everything and then showing the target in one transaction leaves only the target
        // visible, because operations apply in order. commitAllowingStateLoss does not throw after
        // state is saved, but the change can be lost on restore.
        if (!fragment.isAdded()) {
            transaction.add(id, fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }
    public void activityBack() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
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

    @Override
    protected void onGetPermissionSuccess() {

    }

    @Override
    protected void onGetPermissionFail() {

    }
}
