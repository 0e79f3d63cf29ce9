/*
 * Shows a scan screen that switches between a message panel and a camera QR scanner, then plays a
 * video or shows a card with sound depending on what was scanned. Tapping play releases current
 * media and resumes PreviewHelper. A decoded result pauses the camera, splits the text into a type
 * and a query, and asks ScanCodePresenter for card or video data. The presenter answers through
 * the ScanCodeView callbacks, which fill the video player or the card image and start MP3Manager
 * audio. The flags typePlay, isQRCode and isShow and the string playResult track which panel to
 * restore, whether the camera is live, whether the player was set up, and which video is already
 * playing.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.google.zxing.Result;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.CardMessage;
import com.zalsalia.qianzhou.contract.ScanCodeContract;
import com.zalsalia.qianzhou.dialog.BaseNiceDialog;
import com.zalsalia.qianzhou.inter.PlayListener;
import com.zalsalia.qianzhou.presenter.ScanCodePresenter;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.manager.MP3Manager;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.MyJzvdStd;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.camera.PreviewHelper;
import com.yt.android.zxing.view.ViewfinderView;

public class ScanCodeActivity extends BaseActivity implements ScanCodeContract.ScanCodeView, PlayListener, MediaPlayer.OnCompletionListener {

    ScanCodePresenter presenter;

    MyJzvdStd jzvdStd;
    LinearLayout scan_msg_layout,video_layout,card_layout;
    RelativeLayout scan_code_layout;
    ImageView scan_code_back,scan_code_play;//返回、播放
    LinearLayout qrcode_back;

    ImageView card_img;//卡片图片
    ImageView card_lang_switch;//中英文切换

    String lang;

    private SurfaceView surfaceView;//相机
    private ViewfinderView viewfinderView;

    private PreviewHelper previewHelper;//二维码扫描

    private BaseNiceDialog baseNiceDialog;
    /**
     * True while the camera scan view is the one on screen; onPause and onResume only touch the
     * camera when it is set.
     */
    boolean isQRCode=false;

    /**
     * Set by setSourceVideo once the player has been made visible and loaded, and cleared by
     * close(); getScanCodePlayVideoSuccess uses it to choose the short path that only loads a new
     * URL.
     */
    private boolean isShow = false;

    /**
     * Decides in the qrcode_back handler whether the video or the card panel is restored; it
     * starts true because initView shows the video panel.
     */
    boolean typePlay = false;//是不是视频播放


    //扫描回来的数据
    private OnDecodedResultListener onDecodeListener = new OnDecodedResultListener() {
        @Override
        public void onDecodedResult(Result result) {
            try {
                //扫描成功之后暂停扫描，隐藏扫描页面
                previewHelper.onPause();
                StatusBarUtil.setStatusBarBackground(ScanCodeActivity.this,R.drawable.scan_code_bg);
                if (result != null) {
                    scan_msg_layout.setVisibility(View.VISIBLE);
                    scan_code_layout.setVisibility(View.GONE);

                    String scanResult = result.getText();
                    LogUtils.log("发送数据 onDecodedResult:lang:"+lang);
                    if (!TextUtils.isEmpty(scanResult)) {
                        LogUtils.log("发送数据 onDecodedResult:result:"+scanResult);
                        // The text between the first '?' and the first '=' is the type, and
                        // everything after '=' is the query; for "a?k=12", '?' is at 1 and '=' at
                        // 3, so sType is "k" and query is "12". With no '=' the substring call
                        // throws and the catch below only logs it.
                        String sType = scanResult.substring(scanResult.indexOf("?")+1, scanResult.indexOf("="));
                        String query = scanResult.substring(scanResult.indexOf("=")+1, scanResult.length());
                        if (!TextUtils.isEmpty(sType)){
                            // Type "k" asks for a card in the current lang; every other non-empty
                            // type is sent as a video request.
                            if (sType.equals("k")){
                                typePlay = false;
                                presenter.onScanCodePlayCard(sType,lang,query);
                            } else {
                                // A video whose query equals playResult is skipped, so rescanning
                                // the code already playing does not restart it; close() resets
                                // playResult to "-1" so the same code can play again after
                                // leaving.
                                if (!playResult.equals(query)){
                                    typePlay = true;
                                    playResult = query;
                                    LogUtils.log("readSharePlay() v视频卡:"+query);
                                    presenter.onScanCodePlayVideo(sType,query);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e){
               LogUtils.log("发送数据 Exception:"+e.getMessage());
            }
        }
    };


    @Override
    public int getLayoutResId() {
        return R.layout.activity_scan_code;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarBackground(ScanCodeActivity.this,R.drawable.scan_code_bg);
        presenter = new ScanCodePresenter(this,this);

        scan_msg_layout = findViewById(R.id.scan_msg_layout);
        scan_code_layout = findViewById(R.id.scan_code_layout);

        video_layout = findViewById(R.id.video_layout);
        jzvdStd = findViewById(R.id.jz_video);

        card_layout = findViewById(R.id.card_layout);
        card_img = findViewById(R.id.card_img);
        card_lang_switch = findViewById(R.id.card_lang_switch);

        scan_code_back = findViewById(R.id.scan_code_back);
        scan_code_play = findViewById(R.id.scan_code_play);
        qrcode_back = findViewById(R.id.qrcode_back);

        surfaceView = findViewById(R.id.surface_view);
        viewfinderView = findViewById(R.id.viewfinder_view);

        scan_msg_layout.setVisibility(View.VISIBLE);
        scan_code_layout.setVisibility(View.GONE);

        card_lang_switch.setOnClickListener(this);
        scan_code_back.setOnClickListener(this);
        scan_code_play.setOnClickListener(this);
        qrcode_back.setOnClickListener(this);

        // The language choice persists under SCAN_LANG; a missing or empty value falls back to
        // "0", and the switch drawable is set to match.
        lang = SharedPreferencesUtils.getString("SCAN_LANG");
        if (TextUtils.isEmpty(lang)){
            lang = "0";
        }

        if (lang.equals("0")){
            card_lang_switch.setBackgroundResource(R.drawable.lang_switch_v);
        } else {
            card_lang_switch.setBackgroundResource(R.drawable.lang_switch_g);
        }
        // The screen opens on the message panel with the video area shown, so typePlay starts as
        // true to agree with it.
        video_layout.setVisibility(View.VISIBLE);
        typePlay = true;
    }

    @Override
    public void initData() {
        //设置扫描框样式
        configViewFiderView(viewfinderView);
        //初始化扫——二维码帮助类
        initPreviewHelper();
        // onCreate followed by onPause sets the preview up without scanning; scanning only starts
        // when the scan_code_play handler calls onResume.
        previewHelper.onCreate();
        previewHelper.onPause();
    }

    private void initPreviewHelper() {
        previewHelper = new PreviewHelper();
        previewHelper.setScanType(1);
        previewHelper.setActivity(this);
        previewHelper.setSurfaceHolder(surfaceView.getHolder());
        previewHelper.setViewfinderView(viewfinderView);
        // Every decoded code is delivered to onDecodeListener above.
        previewHelper.setOnDecodedResultListener(onDecodeListener);
    }

    /**
     * 设置扫描框
     */
    private void configViewFiderView(ViewfinderView viewfinderView) {
        viewfinderView.setAnimatorDuretion(1500);
        viewfinderView.setConorColor(0xFF00FF00);

        viewfinderView.setCornorLength(60);

        // Ten colors with the same RGB and an alpha that rises from 10 to 90 and falls back to 5,
        // paired by index with the ten positions in spacePercents.
        int[] lineColors = new int[]{
                Color.argb(10, 155, 255, 60),
                Color.argb(30, 155, 255, 60),
                Color.argb(50, 155, 255, 60),
                Color.argb(70, 155, 255, 60),
                Color.argb(90, 155, 255, 60),
                Color.argb(70, 155, 255, 60),
                Color.argb(50, 155, 255, 60),
                Color.argb(30, 155, 255, 60),
                Color.argb(10, 155, 255, 60),
                Color.argb(5, 155, 255, 60)
        };
        viewfinderView.setLineColors(lineColors);

        // Positions from 0.1 to 1 in steps of 0.1, one for each entry of lineColors.
        float[] spacePercents = new float[]{
                0.1f,
                0.2f,
                0.3f,
                0.4f,
                0.5f,
                0.6f,
                0.7f,
                0.8f,
                0.9f,
                1
        };

        viewfinderView.setLinePercents(spacePercents);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View view) {
        // Returns early when PhotoCommon.isFastClick() reports the tap as too quick.
        if (PhotoCommon.isFastClick()){
            return;
        }
        switch (view.getId()){
            //返回
            case R.id.scan_code_back:
                // close() stops video and audio before leaving for MainDisplayActivity, and
                // finish() takes this screen off the back stack.
                close();
                startActivity(new Intent(mContext, MainDisplayActivity.class));
                finish();
                break;
            //播放
            case R.id.scan_code_play:
                // Releases any playing media and clears playResult before the camera is shown, so
                // scanning the same video code again plays it anew.
                close();
                StatusBarUtil.setStatusBarColor(this,R.color.black);
                isQRCode = true;
                scan_msg_layout.setVisibility(View.GONE);
                scan_code_layout.setVisibility(View.VISIBLE);
                previewHelper.onResume();
                break;
            //扫描界面返回
            case R.id.qrcode_back:
                previewHelper.onPause();
                isQRCode = false;
                StatusBarUtil.setStatusBarBackground(ScanCodeActivity.this,R.drawable.scan_code_bg);
                scan_msg_layout.setVisibility(View.VISIBLE);
                scan_code_layout.setVisibility(View.GONE);

                // close() hid the player when the scanner opened, so it is made visible again when
                // the video panel is restored.
                if (typePlay){
                    jzvdStd.setVisibility(View.VISIBLE);
                    video_layout.setVisibility(View.VISIBLE);
                    card_layout.setVisibility(View.GONE);
                } else {
                    video_layout.setVisibility(View.GONE);
                    card_layout.setVisibility(View.VISIBLE);
                }
                break;
            //中英文切换
            case R.id.card_lang_switch:
                // Toggles lang between "0" and "1" and stores it; the new value applies to the
                // next card scan, not to the card already on screen.
                if (lang.equals("0")){
                    lang = "1";
                    card_lang_switch.setBackgroundResource(R.drawable.lang_switch_g);
                } else {
                    lang = "0";
                    card_lang_switch.setBackgroundResource(R.drawable.lang_switch_v);
                }
                SharedPreferencesUtils.putString("SCAN_LANG",lang);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (previewHelper != null && isQRCode) {
            previewHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the camera only if the scan view is still the one on screen.
        if (previewHelper != null && isQRCode && scan_code_layout.getVisibility() == View.VISIBLE) {
            previewHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is paused before it is destroyed.
        if (previewHelper != null) {
            previewHelper.onPause();
            previewHelper.beepAndViravle();//提示音和震动
            previewHelper.onDestroy();
        }
    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }

    /**
     * Stops MP3Manager playback when a MediaPlayer finishes; the activity is handed to playMP3 as
     * its listener when a card's sound starts.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtils.log("onCompletion:MediaPlayer");
        MP3Manager.getInstance().stopMP3();
    }

    //视频返回消息
     String playResult = "-1";
    /**
     * Last video entry received; playResult above keeps the query of the video last started, with
     * "-1" meaning none.
     */
    CardMessage.CardQuestionMessage message;
    @Override
    public void getScanCodePlayVideoSuccess(CardMessage message) {
        MP3Manager.getInstance().stopMP3();
        // Only the first list entry is used, cast to CardQuestionMessage, so the result list must
        // hold at least one entry.
        this.message = (CardMessage.CardQuestionMessage) message.getList().get(0);
        // When setSourceVideo has already set the player up, only the thumbnail, URL and title are
        // replaced and playback restarts; otherwise setSourceVideo shows the video panel first.
        if (jzvdStd!=null && isShow) {
            if (jzvdStd != null) {
                jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
                jzvdStd.addListener(ScanCodeActivity.this);
                jzvdStd.setUp(this.message.getUrl(), this.message.getName());
                jzvdStd.startVideo();
            }
        } else {
            setSourceVideo(this.message);
        }
        LogUtils.log("getScanCodePlayVideoSuccess:jzvdStd.getWidth()="+jzvdStd.getWidth()+",jzvdStd.getHeight()="+jzvdStd.getHeight());
    }

    /**
     * Shows the video panel in place of the card panel, marks isShow, loads the entry's URL and
     * name into the player, starts it and registers this activity for PlayListener callbacks.
     */
    public void setSourceVideo(CardMessage.CardQuestionMessage message){
        isShow = true;
        jzvdStd.setVisibility(View.VISIBLE);
        video_layout.setVisibility(View.VISIBLE);
        card_layout.setVisibility(View.GONE);
        jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
        jzvdStd.setUp(message.getUrl(), message.getName());
        jzvdStd.startVideo();
        jzvdStd.addListener(this);
    }

    @Override
    public void getScanCodePlayVideoFailure(String msg) {
        ToastUtils.warning(msg);
    }

    //卡片返回消息
    @Override
    public void getScanCodePlayCardSuccess(CardMessage message) {
        // close() stops any video and audio and resets playResult and isShow before the card panel
        // replaces the video panel.
        close();
        video_layout.setVisibility(View.GONE);
        card_layout.setVisibility(View.VISIBLE);
        CardMessage.CardQuestionMessage msg = (CardMessage.CardQuestionMessage) message.getList().get(0);
        // Plays the card's sound with this activity as listener, then loads the cover into
        // card_img.
        MP3Manager.getInstance().playMP3(msg.getSound(), this);
        GlideUtils.loadPath2(mContext, card_img, msg.getCover());
    }

    @Override
    public void getScanCodePlayCardFailure(String msg) {
        ToastUtils.warning(msg);
    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void onToastShow(String msg) {

    }

    @Override
    public void onShowLoading() {

    }

    /**
     * Stops every Jzvd player and MP3 audio, hides the player and resets playResult to "-1" and
     * isShow to false, so the next video result goes through setSourceVideo and any video code may
     * play again.
     */
    public void close(){
        playResult = "-1";
        isShow = false;
        Jzvd.releaseAllVideos();
        MP3Manager.getInstance().stopMP3();
        jzvdStd.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(int method) {
        LogUtils.log("onCompletion:method:"+method);
        if (method==2){
            jzvdStd.thumbImageView.setImageResource(R.drawable.ic_play_completed);
        } else {
            MyJzvdStd.backPress();
        }
    }

    /**
     * Progress and replay callbacks are only logged.
     */
    @Override
    public void onProgressChange(int position) {
        LogUtils.log("onCompletion:onProgressChange:time"+position);
    }

    @Override
    public void replay() {
        LogUtils.log("replay");
    }
}
