/*
 * A guidance screen that walks through four full-screen panels, one visible at a time. initView
 * binds the panels and their "know" buttons, registers the activity as the click listener for all
 * four buttons, and shows panel 1. Each onClick on buttons 1 to 3 hides every panel and shows the
 * next one. Button 4 opens MainDisplayActivity and closes this screen.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;

/**
 * 功能说明界面
 */

public class FunctionGuidanceActivity extends BaseActivity {

    /**
     * The four guidance panels; after initView and after each step in onClick, exactly one of them
     * is VISIBLE.
     */
    RelativeLayout index_layout1, index_layout2, index_layout3, index_layout4;
    ImageButton know_1, know_2, know_3, know_4;

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this,R.color.black);
        index_layout1 = findViewById(R.id.index_layout1);
        index_layout2 = findViewById(R.id.index_layout2);
        index_layout3 = findViewById(R.id.index_layout3);
        index_layout4 = findViewById(R.id.index_layout4);

        know_1 = findViewById(R.id.know_1);
        know_2 = findViewById(R.id.know_2);
        know_3 = findViewById(R.id.know_3);
        know_4 = findViewById(R.id.know_4);

        // All four buttons share this activity's onClick, which tells them apart by view id.
        know_1.setOnClickListener(this);
        know_2.setOnClickListener(this);
        know_3.setOnClickListener(this);
        know_4.setOnClickListener(this);

        // The screen always starts on panel 1, whatever the layout XML declares.
        index_layout1.setVisibility(View.VISIBLE);
        index_layout2.setVisibility(View.GONE);
        index_layout3.setVisibility(View.GONE);
        index_layout4.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }
    /**
     * 跳转主页
     */
    public void JumpMainDisplayActivity(){
        // finish() removes the guidance screen from the back stack, so pressing back in the main
        // screen does not return here.
        Intent intent = new Intent(mContext, MainDisplayActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_guidance;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // When PhotoCommon.isFastClick() reports true, the click is dropped and no panel changes.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()){
            // Every case sets all four panels, so the result does not depend on the previous
            // state. For example, know_1 goes from panel 1 to panel 2.
            case R.id.know_1:
                index_layout1.setVisibility(View.GONE);
                index_layout2.setVisibility(View.VISIBLE);
                index_layout3.setVisibility(View.GONE);
                index_layout4.setVisibility(View.GONE);
                break;
            case R.id.know_2:
                index_layout1.setVisibility(View.GONE);
                index_layout2.setVisibility(View.GONE);
                index_layout3.setVisibility(View.VISIBLE);
                index_layout4.setVisibility(View.GONE);
                break;
            case R.id.know_3:
                index_layout1.setVisibility(View.GONE);
                index_layout2.setVisibility(View.GONE);
                index_layout3.setVisibility(View.GONE);
                index_layout4.setVisibility(View.VISIBLE);
                break;
            // The last panel's button leaves the guide instead of switching panels.
            case R.id.know_4:
                JumpMainDisplayActivity();
                break;
        }
    }
}
