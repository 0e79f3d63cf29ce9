/*
 * Main screen with a four-tab bottom bar, where each tab shows its own lazily created fragment in
 * a single container. Fragments are hidden rather than replaced, so they stay alive. When started
 * with the "isAuto" extra set, doBusiness and a Handler runnable call each other to cycle the tabs
 * every 100 ms. After more than 50 switches the screen finishes with RESULT_OK. The counter times
 * is shared by both and decides which tab is shown and when the loop stops.
 */
package com.zalsalia.qianzhou.activity.nurseryschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.NurserySchoolContract;
import com.zalsalia.qianzhou.fragment.HomePageFM;
import com.zalsalia.qianzhou.fragment.ReportFragment;
import com.zalsalia.qianzhou.fragment.ShutDownFragment;
import com.zalsalia.qianzhou.fragment.StudyInfoFragment;
import com.zalsalia.qianzhou.presenter.Activity.NerserySchoolPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.List;

public class NurserySchoolActivity extends BaseMvpActivity<NerserySchoolPresenter, NurserySchoolContract.View>
        implements NurserySchoolContract.View {

    private BottomNavigationBar botNavigation;//底部栏

    private HomePageFM homePageFM;
    private ReportFragment reportFragment;
    private StudyInfoFragment studyInfoFragment;
    private ShutDownFragment shutDownFragment;

    private boolean auto ;//自动切换

    /**
     * Counts automatic tab switches; modulo 4 it also gives the next tab index.
     */
    int times = 0;

    @Override
    public NerserySchoolPresenter getPresenter() {
        return new NerserySchoolPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_nursery_school;
    }

    @Override
    public void initParms(Bundle savedInstanceState) {
        auto = getIntent().getBooleanExtra("isAuto",false);
    }

    @Override
    public void initView(View view) {
        botNavigation = findViewById(R.id.botNavigation);
        this.initNavigationBar();
    }

    //初始化底部栏
    private void initNavigationBar() {
        botNavigation.setMode(BottomNavigationBar.MODE_FIXED);
        //导航栏背景
        botNavigation.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        //设置背景颜色
        botNavigation.setBarBackgroundColor(R.color.white);
        // The order of these items fixes positions 0 to 3, which onTabSelected maps to home,
        // report, student info and shut-down.
        botNavigation.addItem(new BottomNavigationItem(R.drawable.tab_icon_home_selected, "首页")
                .setActiveColorResource(R.color.mainColor)
                .setInactiveIconResource(R.drawable.tab_icon_home_default)
                .setInActiveColorResource(R.color.main_bottom))
                .addItem(new BottomNavigationItem(R.drawable.tab_icon_report_selected, "查看报告")
                        .setActiveColorResource(R.color.mainColor)
                        .setInactiveIconResource(R.drawable.tab_icon_report_default)
                        .setInActiveColorResource(R.color.main_bottom))
                .addItem(new BottomNavigationItem(R.drawable.tab_icon_student_selected, "学生信息")
                        .setActiveColorResource(R.color.mainColor)
                        .setInactiveIconResource(R.drawable.tab_icon_student_default)
                        .setInActiveColorResource(R.color.main_bottom))
                .addItem(new BottomNavigationItem(R.drawable.tab_icon_close_selected, "关机")
                        .setActiveColorResource(R.color.mainColor)
                        .setInactiveIconResource(R.drawable.tab_icon_close_default)
                        .setInActiveColorResource(R.color.main_bottom))
                .setFirstSelectedPosition(0)
                .initialise();
    }

    @Override
    public void setOnClickListener() {
        // Each position creates its fragment on first selection and reuses it afterwards, so a
        // fragment keeps its state when the user switches away and back.
        botNavigation.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (position == 0) {//首页
                    if (homePageFM == null) {
                        homePageFM = HomePageFM.newInstance();
                    }
                    replaceFragment(getSupportFragmentManager(), homePageFM, R.id.fragment);
                } else if (position == 1) {//查看报告
                    if (reportFragment == null) {
                        reportFragment = ReportFragment.newInstance();
                    }
                    replaceFragment(getSupportFragmentManager(), reportFragment, R.id.fragment);

                } else if (position == 2) {//学生信息
                    if (studyInfoFragment == null) {
                        studyInfoFragment = StudyInfoFragment.newInstance();
                    }
                    replaceFragment(getSupportFragmentManager(), studyInfoFragment, R.id.fragment);

                } else if (position == 3) {//关机
                    if (shutDownFragment == null) {
                        shutDownFragment = ShutDownFragment.newInstance();
                    }
                    replaceFragment(getSupportFragmentManager(), shutDownFragment, R.id.fragment);

                }
            }

            @Override
            public void onTabUnselected(int position) {
                LogUtils.log("onTabUnselected:"+position);
            }

            @Override
            public void onTabReselected(int position) {
                LogUtils.log("onTabReselected:"+position);
            }
        });
        // Selecting tab 0 fires the listener registered above, which loads the home fragment into
        // the container.
        botNavigation.selectTab(0);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Trace from times 0: the run that sees times 50 selects tab 50 % 4 = 2 and raises times
        // to 51, so the next call ends here after 51 switches. When auto is false, nothing is
        // scheduled and the screen just stays open.
        if (times>50){
            setResult(Activity.RESULT_OK,new Intent());
            finish();
        }else {
            if (auto){
                // Created on the first scheduling call and reused by later ones.
                if (handler == null) {
                    handler = new Handler();
                }
                // Schedules a single step; the runnable calls back into doBusiness, which
                // schedules the next one, giving one switch about every 100 ms.
                handler.postDelayed(runnable,100);
            }
        }
    }
    Handler handler;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Cycles through 0, 1, 2, 3, 0 and so on; for example, times 5 selects tab 1.
            int i = times % 4;
            botNavigation.selectTab(i);
            times++;
            LogUtils.log("第：" + times + " 次   index:" + i);
            doBusiness(mContext);
        }
    };

    /**
     * Hides every fragment the manager holds, then adds showFragment on first use or shows it.
     * Both steps go into one transaction, so only the target is left visible.
     */
    public void replaceFragment(FragmentManager manager, Fragment showFragment, int id) {
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }

        if (!showFragment.isAdded()) {
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws after
            // onSaveInstanceState, for example when a scheduled switch runs while the activity is
            // stopped. The cost is that the change may be lost if state is restored.
            transaction.add(id, showFragment).commitAllowingStateLoss();
        } else {
            transaction.show(showFragment).commitAllowingStateLoss();
        }
    }
}
