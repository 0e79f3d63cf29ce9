/*
 * Shows a screen for creating and removing a peer-to-peer group, with separate portrait and
 * landscape layouts, and plays video or audio named in incoming share messages. Button clicks go
 * to P2PGroupPresenter, which answers through the view callbacks here; those callbacks update both
 * layouts. Share strings enter through readSharePlay, and the presenter's success callbacks either
 * start the embedded video player or play a sound through MP3Manager. The isShow and isHorizontal
 * flags are shared state: while a video shows, rotation leaves the layouts alone, and close()
 * restores the layout that matches the current orientation.
 */
package com.zalsalia.qianzhou.activity.p2p;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.WIFIP2PActivity;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.CardMessage;
import com.zalsalia.qianzhou.broadcast.DirectBroadcastReceiver;
import com.zalsalia.qianzhou.contract.P2PGroupContract;
import com.zalsalia.qianzhou.inter.PlayListener;
import com.zalsalia.qianzhou.popu.ConfirmPopu;
import com.zalsalia.qianzhou.presenter.P2PGroupPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.manager.MP3Manager;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.MyJzvdStd;

public class P2PGroupActivity extends BaseActivity implements P2PGroupContract.P2PGroupView, PlayListener,
        MediaPlayer.OnCompletionListener{

    RelativeLayout group_layout,group_layout2;
    ImageButton p2p_group_back,p2p_group_back2,p2p_group_add,p2p_group_add2,p2p_group_remove,p2p_group_remove2;
    LinearLayout p2p_group_layout,p2p_group_layout2;
    TextView p2p_group_num,p2p_group_num2;
    P2PGroupPresenter presenter;
    private MyJzvdStd jzvdStd;
    /**
     * True while the video player is on screen; onConfigurationChanged skips its layout swap while
     * this is set.
     */
    private boolean isShow = false;
    /**
     * Tracks the current orientation so close() and rotation can pick which group layout to show.
     */
    boolean isHorizontal = false;
    /**
     * When true, confirming the popup skips removing the group.
     */
    boolean isReturn = false;
    DirectBroadcastReceiver broadcastReceiver;
    /**
     * Time of the last back press that was held back; it starts at 0, so the first press is always
     * held back.
     */
    private long currentTime;
    /**
     * Last value passed on for video playback; "-1" means none, so any value can play after
     * close() resets it.
     */
    String playResult = "-1";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_wifi_p2p_group;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarBackground(this, R.drawable.select_device_bg);

        // The presenter must exist before setDirectBroadcastReceiver is called below, and
        // bindPresenter returns this field.
        presenter = new P2PGroupPresenter(this, this);
        group_layout = findViewById(R.id.group_layout);
        group_layout2 = findViewById(R.id.group_layout2);
        jzvdStd = findViewById(R.id.jz_video);
        p2p_group_back = findViewById(R.id.p2p_group_back);
        p2p_group_back2 = findViewById(R.id.p2p_group_back2);
        p2p_group_layout = findViewById(R.id.p2p_group_layout);
        p2p_group_layout2 = findViewById(R.id.p2p_group_layout2);
        p2p_group_add = findViewById(R.id.p2p_group_add);
        p2p_group_add2 = findViewById(R.id.p2p_group_add2);
        p2p_group_remove = findViewById(R.id.p2p_group_remove);
        p2p_group_remove2 = findViewById(R.id.p2p_group_remove2);
        p2p_group_num = findViewById(R.id.p2p_group_num);
        p2p_group_num2 = findViewById(R.id.p2p_group_num2);

        // Orientations other than landscape or portrait leave every layout at its inflated
        // visibility.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//手机处于横屏状态
            group_layout2.setVisibility(View.VISIBLE);
            jzvdStd.setVisibility(View.GONE);
            group_layout.setVisibility(View.GONE);
            // Portrait keeps the default false, so only landscape needs to set the flag here.
            isHorizontal = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {//手机处于竖屏状态
            group_layout.setVisibility(View.VISIBLE);
            jzvdStd.setVisibility(View.GONE);
            group_layout2.setVisibility(View.GONE);
        }

        p2p_group_back.setOnClickListener(this);
        p2p_group_add.setOnClickListener(this);
        p2p_group_remove.setOnClickListener(this);

        p2p_group_back2.setOnClickListener(this);
        p2p_group_add2.setOnClickListener(this);
        p2p_group_remove2.setOnClickListener(this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        broadcastReceiver = presenter.setDirectBroadcastReceiver();
        registerReceiver(broadcastReceiver, DirectBroadcastReceiver.getIntentFilter());
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns the field assigned in initView, so it is null until initView has run.
        return presenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //判断配置参数中有没有屏幕的方向属性
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            isHorizontal = true;
            LogUtils.log("onConfigurationChanged activity_main_horizontal");
        } else {//竖屏
            isHorizontal = false;
            LogUtils.log("onConfigurationChanged activity_main_vertical");
        }
        // While a video shows, both group layouts stay hidden; close() applies the saved
        // orientation afterwards.
        if(!isShow){
            if(isHorizontal){
                group_layout.setVisibility(View.GONE);
                group_layout2.setVisibility(View.VISIBLE);
            }else{
                group_layout.setVisibility(View.VISIBLE);
                group_layout2.setVisibility(View.GONE);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }

    @Override
    public void onClick(View view) {
        // Drops clicks that come too soon after the last one, so a double tap cannot start two
        // group operations.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.p2p_group_back:
            case R.id.p2p_group_back2:
                // With no connection info, there is no group to remove, so the screen returns at
                // once without asking.
                if (presenter.isConnectionInfoAvailable()) {
                    createConfirmPopu("return");
                } else {
                    startActivity(new Intent(mContext, WIFIP2PActivity.class));
                    finish();
                }
                break;
            case R.id.p2p_group_add:
            case R.id.p2p_group_add2:
                // Success or failure comes back later through createGroupP2PSuccess or failure.
                presenter.createGroupP2P();
                break;
            case R.id.p2p_group_remove:
            case R.id.p2p_group_remove2:
                createConfirmPopu("remove");
                break;
        }
    }

    /**
     * 确认后移除群组；type 为 "return" 时再返回设备页面
     */
    public void createConfirmPopu(String type) {
        new ConfirmPopu(this,
                mContext.getResources().getString(R.string.wifi_return_tip), new ConfirmPopu.IConfirmPopu() {
            @Override
            public void confirm() {
                // Removal needs isReturn to be false and connection info to be available; with
                // type "remove", confirming only removes the group and stays on this screen.
                if(!isReturn) {
                    if (presenter.isConnectionInfoAvailable()) {
                        presenter.removeGroupP2P();
                    }
                }
                if(type.equals("return")) {
                    startActivity(new Intent(mContext, WIFIP2PActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public void createGroupP2PSuccess() {
        // Both the landscape and portrait layouts are updated so the group name stays right after
        // a rotation.
        p2p_group_layout2.setVisibility(View.VISIBLE);
        p2p_group_add2.setVisibility(View.GONE);
        p2p_group_num2.setText(presenter.getGroupName());

        p2p_group_layout.setVisibility(View.VISIBLE);
        p2p_group_add.setVisibility(View.GONE);
        p2p_group_num.setText(presenter.getGroupName());
        dismissDialog();
    }

    @Override
    public void removeGroupP2PSuccess() {
        // Posted to the UI thread so the view changes are safe even when the presenter reports
        // from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                p2p_group_layout2.setVisibility(View.GONE);
                p2p_group_add2.setVisibility(View.VISIBLE);
                p2p_group_num2.setText("");

                p2p_group_layout.setVisibility(View.GONE);
                p2p_group_add.setVisibility(View.VISIBLE);
                p2p_group_num.setText("");
            }
        });
    }

    @Override
    public void failure(String message) {
        ToastUtils.warning(message);
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    public void setSourceVideo(CardMessage.CardQuestionMessage cardMessage){
        // Set first so a rotation during playback does not bring the group layouts back over the
        // player.
        isShow = true;
        jzvdStd.setVisibility(View.VISIBLE);
        group_layout2.setVisibility(View.GONE);
        group_layout.setVisibility(View.GONE);
        jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
        jzvdStd.setUp(cardMessage.getUrl(),  cardMessage.getName());
        jzvdStd.startVideo();
        // Registers this activity for player callbacks, which land in onCompletion(int).
        jzvdStd.addListener(this);
    }

    @Override
    public void readSharePlay(String message){
        // The message must contain "?" followed later by "="; the key lies between them and the
        // value after "=". For "en_a?k=5", playCard is "k", v is "5", and lang is "en", the text
        // before the first "_".
        String playCard = message.substring(message.indexOf("?")+1,message.indexOf("="));
        String v = message.substring(message.indexOf("=")+1,message.length());
        if(!TextUtils.isEmpty(playCard)){
            if(playCard.equals("k")){
              String lang = message.substring(0,message.indexOf("_"));
                LogUtils.log("readSharePlay() k认知卡:lang:"+lang);
                presenter.onKKCAppSharePlayCard(playCard,lang,v);
            }else{
                // A repeat of the last value is ignored, so "b?v=7" sent twice plays once until
                // close() resets playResult.
                if(!playResult.equals(v)){
                    playResult = v;
                    LogUtils.log("readSharePlay() v视频卡:"+v);
                    presenter.onKKCAppSharePlayVideo(playCard,v);
                }
            }
        }
    }

    @Override
    public void getOnKKCAppSharePlayVideoSuccess(CardMessage message){
        // Stops any card sound so it does not play over the video.
        MP3Manager.getInstance().stopMP3();
        // Expects at least one element in the list and casts the first to CardQuestionMessage.
        CardMessage.CardQuestionMessage cardMessage = (CardMessage.CardQuestionMessage) message.getList().get(0);
        // Reuses the visible player; otherwise setSourceVideo shows it and hides the group
        // layouts.
        if(jzvdStd != null && isShow){
            if(jzvdStd != null){
                jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
                jzvdStd.addListener(this);
                jzvdStd.setUp(cardMessage.getUrl(),
                        cardMessage.getName());
                jzvdStd.startVideo();
            }
        }else{
            setSourceVideo(cardMessage);
        }
    }

    @Override
    public void getOnKKCAppSharePlayVideoFailure(String message){
        ToastUtils.warning(message);
    }

    @Override
    public void getOnKKCAppSharePlayCardSuccess(CardMessage message){
        // Releases any video and restores the group layout before the card sound starts.
        close();
        CardMessage.CardQuestionMessage cardMessage = (CardMessage.CardQuestionMessage) message.getList().get(0);
        MP3Manager.getInstance().stopMP3();
        // Passes this activity as the completion listener, so onCompletion(MediaPlayer) runs when
        // the sound ends.
        MP3Manager.getInstance().playMP3(cardMessage.getSound(),this);
    }

    @Override
    public void getOnKKCAppSharePlayCardFailure(String message){
        ToastUtils.warning(message);
    }

    private void setGoneStatusBar(){
        // Hides the status bar with the fullscreen flag, then makes the system bars translucent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setNavigationBarStatusBarTranslucent(this);
    }

    @Override
    public void onProgressChange(int state) {

    }

    @Override
    public void replay() {

    }

    @Override
    public void onShowLoading() {
        // Shows a progress dialog labelled with the creating text; onDismissLoading and the
        // success and failure callbacks close it.
        createDialog(mRes.getString(R.string.creating));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//先做退出APP的提示，执行退出逻辑；
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();
            // A second back press within 1500 ms is handled normally. For example, presses at
            // 10000 and 11200 are 1200 ms apart, so the second goes to super.
            if ((time - currentTime) < 1500) {
                return super.onKeyDown(keyCode, event);
            } else {
                // The first press only stops playback, shows the exit notice, and starts the 1500
                // ms window.
                close();
                ToastUtils.showToast(mRes.getString(R.string.exit_notice));
                currentTime = time;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompletion(int method){
        LogUtils.log("onCompletion:method:"+method);
        // Method 2 keeps the player on screen with a completed image; any other value closes
        // playback.
        if(method == 2){
            jzvdStd.thumbImageView.setImageResource(R.drawable.ic_play_completed);
        }else{
            close();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer){
        LogUtils.log("onCompletion:MediaPlayer");
        // Stopping here ends the MP3 session once a card sound finishes.
        MP3Manager.getInstance().stopMP3();
    }

    /**
     * Can be called whether or not anything is playing; it resets playResult and isShow and stops
     * all video and sound.
     */
    public void close(){
        playResult = "-1";
        isShow = false;
        Jzvd.releaseAllVideos();
        MP3Manager.getInstance().stopMP3();
        jzvdStd.setVisibility(View.GONE);
        // Restores whichever group layout matches the orientation last recorded in isHorizontal.
        if(isHorizontal){
            group_layout.setVisibility(View.GONE);
            group_layout2.setVisibility(View.VISIBLE);
        }else{
            group_layout.setVisibility(View.VISIBLE);
            group_layout2.setVisibility(View.GONE);
        }
    }
}
