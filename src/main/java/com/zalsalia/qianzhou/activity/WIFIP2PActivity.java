/*
 * Offers a menu that opens the P2P group-creation screen or the P2P send screen, or returns to
 * MainDisplayActivity. Taps first pass through PhotoCommon.isFastClick(), and only the back button
 * finishes this activity, so leaving either P2P screen lands here again.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.p2p.P2PGroupActivity;
import com.zalsalia.qianzhou.activity.p2p.P2PSendActivity;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;

public class WIFIP2PActivity extends BaseActivity {

    ImageButton wifi_p2p_back;

    LinearLayout wifi_p2p_create_layout,wifi_p2p_add_layout;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_wifi_p2p;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this,R.color.black);
        wifi_p2p_back = findViewById(R.id.wifi_p2p_back);
        wifi_p2p_create_layout = findViewById(R.id.wifi_p2p_create_layout);
        wifi_p2p_add_layout = findViewById(R.id.wifi_p2p_add_layout);
        wifi_p2p_back.setOnClickListener(this);
        wifi_p2p_create_layout. setOnClickListener(this);
        wifi_p2p_add_layout. setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // A tap that PhotoCommon.isFastClick() flags is dropped, so a quick double tap opens one
        // screen.
        if (PhotoCommon.isFastClick()){
            return;
        }
        switch (view.getId()){
            //返回
            case R.id.wifi_p2p_back:
                // Back starts MainDisplayActivity and finishes this screen instead of relying on
                // the back stack.
                startActivity(new Intent(mContext, MainDisplayActivity.class));
                finish();
                break;
            //创建
            case R.id.wifi_p2p_create_layout:
                // No finish() here or for joining, so this menu stays beneath the P2P screens.
                startActivity(new Intent(mContext, P2PGroupActivity.class));
                break;
            //加入
            case R.id.wifi_p2p_add_layout:
                startActivity(new Intent(mContext, P2PSendActivity.class));
                break;
        }
    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }
}
