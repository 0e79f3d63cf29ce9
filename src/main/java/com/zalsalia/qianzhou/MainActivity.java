/*
 * Main screen that shows the signed-in user, keeps a Bluetooth reader connected through the
 * presenter, and turns each card id the reader reports into either a video lookup or an answer in
 * a quiz played over that video. Ids in the video range fetch a VideoMessage and play it in a
 * full-screen dialog. In game-mode videos, onProgressChange pauses playback at each question's
 * time, shows its image and starts a two-minute timer. Answer cards, the MP3 completion callback
 * and the timer share gameState, mistakeCount, questionValue and currentGamePosition. Each path
 * that ends a question dismisses the image dialog, moves to the next question and resumes the
 * video.
 */
package com.zalsalia.qianzhou;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.activity.nurseryschool.NurserySchoolActivity;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.inter.PlayListener;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.MainContract;
import com.zalsalia.qianzhou.views.MyJzvdStd;
import com.zalsalia.qianzhou.dialog.BaseNiceDialog;
import com.zalsalia.qianzhou.dialog.DialogUtil;
import com.zalsalia.qianzhou.dialog.NiceDialog;
import com.zalsalia.qianzhou.dialog.ViewConvertListener;
import com.zalsalia.qianzhou.dialog.ViewHolder;
import com.zalsalia.qianzhou.bean.QuestionMessage;
import com.zalsalia.qianzhou.bean.VideoMessage;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.manager.MP3Manager;
import com.zalsalia.qianzhou.presenter.Activity.MainPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtil;
import com.zalsalia.qianzhou.utils.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class MainActivity extends BaseMvpActivity<MainPresenter, MainContract.View> implements MainContract.View, PlayListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    private TextView tvConnextStatus;
    private ImageView ivConnextStatus;

    /**
     * Last video card id looked up, so a reader repeating the same card does not refetch; set back
     * to -1 when an MP3 finishes so the same card can be read again.
     */
    private int currentCardId = -1;
    private TextView tvName;
    private ImageView ivHeaderImg;
    /**
     * Device from the latest scan or connection change; the factory shutdown button sends its
     * command to it.
     */
    private BleDevice bleDevice;
    private BaseNiceDialog baseNiceDialog;
    /**
     * True while the video dialog is on screen, so a new card reuses that player instead of
     * opening a second dialog.
     */
    private boolean isShow = false;
    /**
     * Time of the last back press that was not passed on, in milliseconds, for the double-press
     * exit check.
     */
    private long currentTime;
    private MyJzvdStd jzvdStd;
    private VideoMessage currentVideoMessage;
    public boolean isPlayGame = false;
    private Dialog gameDialog = null;
    /**
     * -1 while no answer has been given, 1 after a right answer, 2 after a wrong one; read in
     * onCompletion(MediaPlayer) once the feedback sound ends.
     */
    private int gameState = -1;
    private int mistakeCount = 0;
    private QuestionMessage currentQuestionMessage;
    /**
     * Last answer card accepted for the current question; a repeat of it is ignored, so a reader
     * repeating one wrong card counts as one mistake.
     */
    private int questionValue = -1;
    /**
     * Index into the video's question list of the next question to trigger; each ended question
     * adds one.
     */
    private int currentGamePosition = 0;
    private Observable observable;
    private Disposable disposable;

    @Override
    public void initParms(Bundle parms) {
        // Cold observable: each subscribe in startTimer starts a fresh two-minute delay before
        // emitting once.
        observable = Observable.just(true).delay(2, TimeUnit.MINUTES);
        // Registers this activity so its annotated onUpdateData is called on UpdateData events.
        MyObservable.getInstance().register(this);

    }

    @Override
    public int bindLayout() {
        setGoneStatusBar();
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        ivConnextStatus = findViewById(R.id.iv_connectStatus);
        tvConnextStatus = findViewById(R.id.tv_connectStatus);
        tvName = findViewById(R.id.tv_name);
        ivHeaderImg = findViewById(R.id.ivHeaderImg);
    }

    @Override
    public void setOnClickListener() {
        findViewById(R.id.butNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NurserySchoolActivity.class);
                startActivityForResult(intent, 11);
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {

        onSetUserInfoView();

        //判断手机蓝牙是否开启状态
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                //启用蓝牙
                BleManager.getInstance().enableBluetooth();
            }
        }

        // Request code BLUE_TOOTH must match the @PermissionSuccess and @PermissionFail handlers below.
        PermissionGen.with(this)
                .addRequestCode(GlobalConfiguration.BLUE_TOOTH)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).request();

        // The first presenter calls run before the location permission result arrives; scanning
        // itself starts in permissionGranted or onBluetoothIsOpen.
        presenter.onUpdateDate(true);

        //监听蓝牙是否打开
        presenter.onListenBlueToothIsOpen();

        //设置蓝牙连接状态文字
        presenter.onSetTextView(tvConnextStatus);
    }

    private void setGoneStatusBar() {
        // Full-screen flag hides the status bar; called again when the video dialog closes so the
        // bar stays hidden after it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setNavigationBarStatusBarTranslucent(this);
    }

    @Override
    public void changConnectionStatus(BleDevice bleDevice, boolean isConnected) {
        // Stored whether connected or not, so later commands use the latest device reported.
        this.bleDevice = bleDevice;

        LogUtils.log("设置蓝牙连接情况:" + isConnected);
        if (isConnected) {
            ivConnextStatus.setImageResource(R.drawable.ic_connected);
            tvConnextStatus.setText("已连接");
        } else {
            ivConnextStatus.setImageResource(R.drawable.ic_use_now);
            tvConnextStatus.setText("未连接");
        }
    }

    @Override
    public void onUpdataSuccesss() {

    }

    @Override
    public void onReceivedData(int cardId) {
        // Ids above 10000 up to 200000 are video cards, e.g. 10001 fetches a video; any other id,
        // e.g. 5, is read as a quiz answer.
        if (cardId > 10000 && cardId <= 200000) {
            if (currentCardId != cardId) {
                currentCardId = cardId;
                presenter.getVideoMessage("" + cardId);
            }
        } else//游戏中传入数据
        {
            // Answers are ignored unless a question image is showing.
            if (!isPlayGame) {
                return;
            }

            if (questionValue == cardId) {
                return;
            }

            questionValue = cardId;
            if (currentQuestionMessage != null) {
                MP3Manager.getInstance().stopMP3();
                LogUtils.log("游戏实体：" + new Gson().toJson(currentQuestionMessage) + "\nanswer:" +
                        currentQuestionMessage.getAnswer());
                // Substring match on the answer text: card 35 counts as right for an answer
                // "12,35". A right answer cancels the timer, and onCompletion(MediaPlayer)
                // advances once the right sound ends.
                if (currentQuestionMessage.getAnswer().contains(cardId + "")) {
                    mistakeCount = 0;
                    questionValue = -1;
                    gameState = 1;
                    MP3Manager.getInstance().playMP3(currentQuestionMessage.getRightSound(), this);
                    if (disposable != null && !disposable.isDisposed())
                        disposable.dispose();
                } else {
                    // A wrong answer keeps questionValue, so only a different card counts as the
                    // next try. The third mistake cancels the timer and leaves the advance to the
                    // sound's completion; earlier mistakes restart the full two minutes.
                    mistakeCount += 1;
                    gameState = 2;
                    MP3Manager.getInstance().playMP3(currentQuestionMessage.getMistakeSound(), this);
                    if (mistakeCount >= 3) {
                        if (disposable != null && !disposable.isDisposed())
                            disposable.dispose();
                    } else {
                        startTimer();
                    }
                }
            }
        }
    }

    @Override
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.UpdateData)
    public void onUpdateData(Object o) {
        // Reruns the same presenter update that doBusiness starts with.
        presenter.onUpdateDate(true);
    }

    @Override
    public void onSetUserInfoView() {
        tvName.setText(AccountManager.getInstance().getUserInfo().getUsername());
        GlideUtil.loadAvatar(this, ivHeaderImg, AccountManager.getInstance().getUserInfo().getImg());
    }

    @Override
    public void onScanBleListSuccessful(List<BleDevice> results) {
        if (results == null || results.size() == 0)
            return;
        // Connects only to the first scanned device; an empty or null list leaves the current
        // device unchanged.
        bleDevice = results.get(0);
        presenter.onConnectItemBel(bleDevice, 0,5);
    }

    @Override
    public void onConnectFaile(BleDevice bleDevice) {
        LogUtils.log("设备链接失败：" + bleDevice.getMac());
        // Rescanning after a failed connection leads back to onScanBleListSuccessful, which tries
        // the first result again.
        presenter.onScanBle();
    }


    /**
     * Last "Bluetooth is off" dialog, kept so it can be dismissed once Bluetooth reports as open.
     */
    AlertDialog show;

    @Override
    public void onBluetoothIsOpen(boolean isOpen) {
        LogUtils.log("蓝牙开启关闭状态:" + isOpen);
        if (!isOpen) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("亲，需要打开蓝牙才可以连接设备哦！");
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            show = builder.show();
        } else {
            // Any exception from scanning or dismissing is dropped, so the open event never ends
            // the activity.
            try {
                presenter.onScanBle();
                if (show != null) show.dismiss();
            } catch (Exception e) {
            }
        }
    }

    boolean isShowWxLogin = false;

    @Override
    public void onUnBindWeChat() {
        // Flag is never cleared, so the notice shows at most once per activity instance.
        if (isShowWxLogin)
            return;
        isShowWxLogin = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("亲爱的用户你好！你不是微信登录用户哦，所以我们无法成功采集你的学习记录。");
        builder.setPositiveButton(getString(R.string.confirm), null);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to PermissionGen, which calls the annotated method whose request code
        // matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = GlobalConfiguration.BLUE_TOOTH)
    private void permissionGranted() {
        ((MainPresenter) presenter).isDestroy = false;
        presenter.onScanBle();
    }

    @PermissionFail(requestCode = GlobalConfiguration.BLUE_TOOTH)
    private void showTip1() {
        ToastUtil.showToast(getString(R.string.no_permission));
    }

    @Override
    public void getVideoMessageSuccess(VideoMessage videoMessage, String cardId) {
        LogUtils.log("视频信息：" + new Gson().toJson(videoMessage));
        // Called before the null check, so the presenter is told even when no video exists for the
        // card.
        presenter.onVideoGame(videoMessage, cardId);
        if (videoMessage == null) {
            ToastUtil.showToast(cardId + "暂无视频数据");
            return;
        }

        // A new video ends any running question: the image dialog closes, the timer is cancelled
        // and the quiz restarts at question 0.
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        gameState = -1;
        mistakeCount = 0;
        currentGamePosition = 0;
        currentVideoMessage = videoMessage;
        // Reuses the open dialog's player; otherwise a new dialog is built and the player is set
        // up inside convertView once its view exists.
        if (baseNiceDialog != null && isShow) {
            if (jzvdStd != null) {
                jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
                jzvdStd.addListener(this);
                jzvdStd.setUp(videoMessage.getUrl(), videoMessage.getName());
                jzvdStd.startVideo();
            }
        } else {
            NiceDialog.init().setLayoutId(R.layout.layout_video_play).setConvertListener(new ViewConvertListener() {
                @Override
                public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
                    isShow = true;
                    baseNiceDialog = dialog;
                    jzvdStd = holder.getView(R.id.jz_video);
                    jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
                    jzvdStd.setUp(videoMessage.getUrl(), videoMessage.getName());
                    jzvdStd.startVideo();
                    jzvdStd.addListener(MainActivity.this);

                    // In factory builds a close card appears after 0xfa0 ms (4000 ms); its button
                    // sends the shutdown command to the stored device and closes the dialog.
                    if (GlobalConfiguration.FACTORY) {
                        presenter.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = holder.getView(R.id.cardView);
                                view.setVisibility(View.VISIBLE);
                                holder.getView(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clickedView) {
                                        presenter.onSendCmd(bleDevice, GlobalConfiguration.Shutdown.VALUE_1, GlobalConfiguration.Shutdown.VALUE_2, GlobalConfiguration.TYPE_C, "一键关机");
                                        view.setVisibility(View.GONE);
                                        baseNiceDialog.dismiss();
                                    }
                                });
                            }
                        }, 0xfa0);
                    }
                }
            }).addDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Closing the video clears the last answer, tears the dialog down, restores
                    // full screen and releases all players, so the next card opens a fresh dialog.
                    questionValue = -1;
                    baseNiceDialog.onDestroyView();
                    LogUtils.log("隐藏状态栏");
                    setGoneStatusBar();
                    baseNiceDialog.onDestroy();
                    isShow = false;
                    Jzvd.releaseAllVideos();//释放
                    //关闭弹窗时要停止答题功能
                    MP3Manager.getInstance().stopMP3();
                }
            }).setOutCancel(true).setHeight(Math.round(ViewUtil.getScreenHeight()))
                    .setWidth(Math.round(ViewUtil.getScreenWidth() + StatusBarUtil.getDaoHangHeight(this)))
                    .setAnimStyle(R.style.DefaultAnimation).show(getSupportFragmentManager());
        }
    }

    @Override
    public void getVideoMessageFailure(String cardId) {
        ToastUtil.showToast(cardId);
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle back first (for example leaving its own full screen) before the
        // activity does.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A second back press within 1500 ms goes to the default handling; the first one only
            // closes the video and shows the exit notice.
            if (currentTime - this.currentTime < 1500) {
                return super.onKeyDown(keycode, event);
            } else {
                reset();
                Toast.makeText(this, R.string.exit_notice, Toast.LENGTH_SHORT).show();
                this.currentTime = currentTime;
                return true;
            }
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public MainPresenter getPresenter() {
        return new MainPresenter();
    }

    /**
     * Closes the video dialog only if it is showing, then lets the player handle back; exceptions
     * during teardown are dropped so the caller carries on.
     */
    private void reset() {
        try {
            if (baseNiceDialog != null && isShow) {
                isShow = false;
                baseNiceDialog.onDestroyView();
                baseNiceDialog.onDestroy();
                baseNiceDialog.dismiss();

            }
        } catch (Exception e) {

        }
        Jzvd.backPress();
    }

    @Override
    public void onCompletion(int loopState) {
        // For loopState 2 the player stays open with the completed thumbnail; any other value
        // closes the video.
        if (loopState == 2)
            jzvdStd.thumbImageView.setImageResource(R.drawable.ic_play_completed);
        else {
            reset();
        }
    }

    @Override
    public void onProgressChange(int myPosition) {
        // Only the question at currentGamePosition is checked, and it triggers only when the
        // reported position equals its time exactly, so questions fire in list order.
        if (currentVideoMessage != null && currentVideoMessage.getPatternName().equals("游戏模式") && currentVideoMessage.getQuestionList().size() > currentGamePosition) {
            currentQuestionMessage = currentVideoMessage.getQuestionList().get(currentGamePosition);
            if (currentQuestionMessage.getTime() == myPosition) {
                isPlayGame = true;
                gameDialog = showGameImage(currentQuestionMessage.getQuestionImg());
                gameDialog.show();
                try {
                    fullScreenImmersive(gameDialog.getWindow().getDecorView());
                } catch (Exception e) {
                }
                gameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isPlayGame = false;
                    }
                });
                // Pauses the video and resets the answer count before the question sound plays and
                // the two-minute timer starts.
                jzvdStd.goOnPlayOnPause();
                gameState = -1;
                mistakeCount = 0;
                MP3Manager.getInstance().playMP3(currentQuestionMessage.getQuestionSound(), MainActivity.this);
                startTimer();
            }
        }
    }

    @Override
    public void replay() {
        // Restarting the video starts the quiz again from its first question.
        gameState = -1;
        mistakeCount = 0;
        currentGamePosition = 0;
    }

    private void fullScreenImmersive(View view) {
        // Below Jelly Bean nothing changes; Jelly Bean to KitKat only hides the status bar;
        // Lollipop and later also hide navigation with sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                view.setSystemUiVisibility(uiOptions);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtils.log("onCompletion");
        // Clearing the card id here lets the same video card be read again after any sound.
        currentCardId = -1;
        MP3Manager.getInstance().stopMP3();
        // After a right answer, or after a third wrong one, the question ends and the video
        // resumes; after fewer mistakes the image stays up and the timer keeps running.
        if (gameState == 1) {
            if (gameDialog != null && gameDialog.isShowing()) {
                gameDialog.dismiss();
            }
            currentGamePosition += 1;
            jzvdStd.goOnPlayOnResume();
        } else if (gameState == 2) {
            if (mistakeCount >= 3) {
                if (gameDialog != null && gameDialog.isShowing()) {
                    gameDialog.dismiss();
                }
                questionValue = -1;
                currentGamePosition += 1;
                jzvdStd.goOnPlayOnResume();
            }
        }
    }

    private void startTimer() {
        // Cancels any running timer so only one two-minute wait is active per question.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        observable.subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                LogUtils.log("结束");
                // The delayed emission arrives off the main thread, so the dialog and player are
                // touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (gameDialog != null && gameDialog.isShowing()) {
                            gameDialog.dismiss();
                        }
                        // Timeout ends the question the same way a right answer does: clear last
                        // answer, advance the index, resume the video.
                        questionValue = -1;
                        currentGamePosition += 1;
                        LogUtils.log("结束继续播放003");
                        jzvdStd.goOnPlayOnResume();
                    }
                });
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
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 展示游戏图片
     */
    public Dialog showGameImage(String imageUrl) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_show_image, null);
        Dialog dialog = DialogUtil.showRectangleDialogAtCenter(this, dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivImg = dialogView.findViewById(R.id.iv_gameImage);
        GlideUtil.loadFull(this, ivImg, imageUrl);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Presenter is stopped first, then the timer, question dialog and sound, so no callback
        // ends a question after teardown.
        presenter.onDestroy();
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
        MP3Manager.getInstance().stopMP3();

    }
}
