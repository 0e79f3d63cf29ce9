/*
 * Offers a full-screen share choice from popu_wx_share, with two share targets and a back button.
 * Each share option calls its IWXSharePopu method and then closes the popup, while popu_back only
 * closes it.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class WXSharePopu implements View.OnClickListener {

    MyPopu myPopu;

    /**
     * 上下文
     */
    Context ctx;

    /**
     * 接口
     */
    IWXSharePopu iWXSharePopu;

    LinearLayout wx_layout, wx_friend_layout;
    Button popu_back;

    public WXSharePopu(Context context, IWXSharePopu iWXSharePopu) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_wx_share);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.ctx = context;
        this.iWXSharePopu = iWXSharePopu;
        wx_layout = myPopu.getLinearLayout(R.id.wx_layout);
        wx_friend_layout = myPopu.getLinearLayout(R.id.wx_friend_layout);
        popu_back = myPopu.getButton(R.id.popu_back);
        wx_layout.setOnClickListener(this);
        wx_friend_layout.setOnClickListener(this);
        popu_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A click for which PhotoCommon.isFastClick returns true is dropped, so no share callback
        // runs and the popup stays open.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.wx_layout:
                // The callback runs before dismiss, so the caller's share handler starts while the
                // popup is still on screen.
                iWXSharePopu.shareWX();
                myPopu.dismiss();
                break;
            case R.id.wx_friend_layout:
                iWXSharePopu.shareFriendWX();
                myPopu.dismiss();
                break;
            case R.id.popu_back:
                myPopu.dismiss();
                break;
        }
    }

    /**
     * 分享到微信的接口回调
     */
    public interface IWXSharePopu {
        //分享到微信
        void shareWX();

        //分享到朋友圈
        void shareFriendWX();
    }

}
