/*
 * Launch screen that decides where a user goes first. initView builds three guide pages into a
 * hidden ViewPager, then initData asks the presenter to verify login, and the presenter answers
 * through verifyLoginSuccess or verifyLoginFail. A logged-in account moves to the main screen
 * after one second. Otherwise a saved FIRST_INSTALLATION flag sends the user to login after 800
 * ms, or, when the flag is unset, the guide pages are shown. Tapping any guide button, or ending a
 * swipe on the last page, opens login and sets that flag, so later launches skip the guide.
 */
package com.zalsalia.qianzhou;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.adapter.MyPagerAdapter;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.HomePageContract;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.presenter.HomePagePresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePageActivity extends BaseActivity
        implements HomePageContract.IHomePageView, ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    private MyPagerAdapter adapter;
    HomePagePresenter presenter;
    private List<View> views;
    ImageButton jump_1, jump_2, jump_3;
    Handler myHandler = new Handler();

    @Override
    public void onToastShow(String text) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_page;
    }

    @Override
    public void initView() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        presenter = new HomePagePresenter(HomePageActivity.this, this);
        viewPager = findViewById(R.id.vp_content);

        View view1 = View.inflate(this, R.layout.home_page_layout1, null);
        View view2 = View.inflate(this, R.layout.home_page_layout2, null);
        View view3 = View.inflate(this, R.layout.home_page_layout3, null);

        views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);

        adapter = new MyPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // Kept hidden until verifyLoginJump finds no FIRST_INSTALLATION flag, so users who are
        // sent straight on do not see the guide.
        viewPager.setVisibility(View.GONE);

        // 初始化控件+监听
        jump_1 = view1.findViewById(R.id.jump_1);
        jump_2 = view2.findViewById(R.id.jump_2);
        jump_3 = view3.findViewById(R.id.jump_3);

        jump_1.setOnClickListener(this);
        jump_2.setOnClickListener(this);
        jump_3.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void initData() {
        presenter.verifyLogin();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {        //防止重复点击
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.jump_1:
            case R.id.jump_2:
            case R.id.jump_3:
                // All three guide buttons share one path: they open login after 800 ms.
                onToLoginView(800);
                break;
        }
    }

    /**
     * 跳转到登录界面
     */
    @Override
    public void onToLoginView(int delayedTime) {
        // The single emission waits delayedTime milliseconds, then starts LoginActivity and
        // finishes this screen so Back does not return to it; errors and completion are ignored.
        Observable.just(true).delay(delayedTime, TimeUnit.MILLISECONDS).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // Marks the guide as seen, which makes verifyLoginJump go straight to login on the
                // next launch.
                SharedPreferencesUtils.putBoolean("FIRST_INSTALLATION", true);
                Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                HomePageActivity.this.startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }

    @Override
    public void verifyLoginSuccess() {
        if (AccountManager.getInstance().isLogged()) {
            // Logged-in users wait 1000 ms before MainDisplayActivity replaces this screen.
            Observable.just(true).delay(1000, TimeUnit.MILLISECONDS).subscribe(new DisposableObserver<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    HomePageActivity.this.startActivity(new Intent(HomePageActivity.this, MainDisplayActivity.class));
                    finish();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            LogUtils.log("HomePageActivity verifyLoginSuccess() 未登录");
            verifyLoginJump();
        }
    }


    public void verifyLoginJump() {
        // Defaults to false, so a fresh install with no stored flag shows the guide.
        if (SharedPreferencesUtils.getBoolean("FIRST_INSTALLATION", false)) {
            //跳转
            onToLoginView(800);
        } else {
            //显示引导界面
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void verifyLoginFail() {
        LogUtils.log("HomePageActivity verifyLoginFail() 未登录");
        verifyLoginJump();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this screen from MyObservable and clears any pending Handler work before
        // dropping the handler.
        MyObservable.getInstance().unRegister(this);
        myHandler.removeCallbacksAndMessages(null);
        myHandler = null;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Records whether the current gesture went through a settling phase; onPageScrollStateChanged
     * reads it when scrolling stops.
     */
    boolean flag = false;

    @Override
    public void onPageScrollStateChanged(int i) {
        LogUtils.log("onPageScrollStateChanged state:" + i);
        // States follow ViewPager: 0 idle, 1 dragging, 2 settling. Example: swiping from page two
        // to page three goes 1, 2, 0, so flag is true at idle and nothing happens; a further drag
        // on page three that cannot move goes 1 then 0 with flag false, so login opens after 500
        // ms.
        switch (i) {
            case 0: //停止滑动，若停在最后一页且未经过惯性滑动则跳转登录
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !flag) {
                    LogUtils.log("onPageScrollStateChanged 已经是最后一页:");
                    onToLoginView(500);
                }
                // Set after every idle so a later idle without a fresh drag does not open login
                // again.
                flag = true;
                break;
            case 1: //继续滑动
                flag = false;
                break;
            case 2: //惯性滑动中
                flag = true;
                break;
        }
    }
}
