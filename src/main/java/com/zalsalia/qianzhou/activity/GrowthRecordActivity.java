/*
 * Hosts the growth-record screens as fragments in one container, growth_frame_layout, and switches
 * between them by EventBus MessageEvent codes. initView registers the activity with EventBus, and
 * initData shows the main growth fragment. Each recognised code either returns to
 * MainDisplayActivity or calls replaceFragment with a fragment from that class's getInstantiate().
 * replaceFragment hides every attached fragment and then adds the target on first use or re-shows
 * it later, so fragments stay attached and keep their state.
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
import com.zalsalia.qianzhou.fragment.ParrotCreditsFragment;
import com.zalsalia.qianzhou.fragment.growth.ChinesePokerFragment;
import com.zalsalia.qianzhou.fragment.growth.GrowthRecordMainFragment;
import com.zalsalia.qianzhou.fragment.growth.KaKaCarCreditsFragment;
import com.zalsalia.qianzhou.fragment.growth.KaKaCarCreditsMsgFragment;
import com.zalsalia.qianzhou.fragment.growth.PaintingBookFragment;
import com.zalsalia.qianzhou.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class GrowthRecordActivity extends BaseActivity {



    @Override
    public void initView() {
        //注册event bus
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {
        // The main growth-record fragment is the first one shown.
        replaceFragment(getSupportFragmentManager(), GrowthRecordMainFragment.getInstantiate(),R.id.growth_frame_layout);
    }

    //eventbus的MAIN
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){
        // getRecode() must not be null, because equals is called on it. An unknown code matches no
        // branch and changes nothing.
        String code = messageEvent.getRecode();
        if(code.equals("GROWTH_ACTIVITY_BACK")){
            activityBack();
        }
        else if(messageEvent.getRecode().equals("GROWTH_RECORD_MAIN_SHOW")){
            replaceFragment(getSupportFragmentManager(), GrowthRecordMainFragment.getInstantiate(),R.id.growth_frame_layout);
        }
        //卡卡积分
        else if(messageEvent.getRecode().equals("KAKA_CAR_CREDITS_SHOW")){
            replaceFragment(getSupportFragmentManager(), KaKaCarCreditsFragment.getInstantiate(),R.id.growth_frame_layout);
        }
        //卡卡积分详情页
        else if(messageEvent.getRecode().equals("KAKA_CAR_CREDITS_MSG_SHOW")){
            replaceFragment(getSupportFragmentManager(), KaKaCarCreditsMsgFragment.getInstantiate(),R.id.growth_frame_layout);
            // setType goes to the getInstantiate() instance that was just passed to
            // replaceFragment. The commit is asynchronous, so this call runs before that
            // transaction executes.
            KaKaCarCreditsMsgFragment.getInstantiate().setType(messageEvent.getValues());
        }
        //鹦鹉积分
        else if(messageEvent.getRecode().equals("PARROT_CREDITS_SHOW")){
            replaceFragment(getSupportFragmentManager(), ParrotCreditsFragment.getInstantiate(),R.id.growth_frame_layout);
            // The first argument is always 0 here, and the second comes from the event's result.
            ParrotCreditsFragment.getInstantiate().setType(0,messageEvent.getResult());
        }
        //汉语棋牌
        else if(messageEvent.getRecode().equals("CHINESE_POKER_SHOW")){
            replaceFragment(getSupportFragmentManager(), ChinesePokerFragment.getInstantiate(),R.id.growth_frame_layout);
        }
        //绘画
        else if(messageEvent.getRecode().equals("PAINTING_BOOK_SHOW")){
            replaceFragment(getSupportFragmentManager(), PaintingBookFragment.getInstantiate(),R.id.growth_frame_layout);
        }
    }
    //切换碎片：把其他的隐藏，显示目标碎片
    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int id) {

        // Hiding the others and adding or showing the target happen in one transaction, so they
        // apply together.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 把原来activity下面所有fragment都要隐藏掉
        List<Fragment> fragments = fragmentManager.getFragments();
        // This also hides the target when it is already attached. The show() later in the same
        // transaction makes it visible again.
        for (Fragment frag : fragments) {
            transaction.hide(frag);
        }

        // For example, MAIN, then KAKA, then MAIN: MAIN is added first; then MAIN is hidden and
        // KAKA added; then both are hidden and MAIN shown.
        if (!fragment.isAdded()) {
            // commitAllowingStateLoss does not throw if called after the state is saved, but that
            // change may be lost if the activity is restored.
            transaction.add(id, fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }
    //回到一级界面
    public void activityBack(){
        // finish() drops this activity, so back from the main screen does not return here.
        Intent intent = new Intent(mContext, MainDisplayActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_growth_record;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }
}
