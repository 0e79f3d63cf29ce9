/*
 * Links a Bluetooth card reader to video playback with an in-video quiz. The presenter scans and
 * connects a device; each value it reports goes to onReceivedData. Values from 10001 to 200000 are
 * card ids that fetch video info, which getVideoMessageSuccess plays in a full-screen dialog. In
 * "游戏模式" videos, onProgressChange pauses at each question's time, shows its image, plays its sound
 * and starts a two-minute timer. Later device values are checked as answers. A right answer, a
 * third mistake or the timer advances currentGamePosition and resumes the video.
 */
package com.zalsalia.qianzhou.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.QuestionMessage;
import com.zalsalia.qianzhou.bean.VideoMessage;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.KaCarContract;
import com.zalsalia.qianzhou.dialog.BaseNiceDialog;
import com.zalsalia.qianzhou.dialog.DialogUtil;
import com.zalsalia.qianzhou.dialog.NiceDialog;
import com.zalsalia.qianzhou.dialog.ViewConvertListener;
import com.zalsalia.qianzhou.dialog.ViewHolder;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.inter.PlayListener;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;
import com.zalsalia.qianzhou.presenter.KaCarPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.manager.MP3Manager;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.utils.ViewUtils;
import com.zalsalia.qianzhou.views.MyJzvdStd;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 用途：卡卡车
 */
public class KaCarActivity extends BaseActivity implements KaCarContract.IKaCarView, PlayListener, MediaPlayer.OnCompletionListener {
    /**
     * Created in initView and handed to the base class through bindPresenter.
     */
    KaCarPresenter presenter;
    ImageView car_back, car_tip_img, car_user_img;
    TextView car_type, car_user_name, car_connect_status;
    /**
     * Bluetooth-off prompt, kept so it can be dismissed once Bluetooth is reported open.
     */
    AlertDialog show;
    /**
     * Either the first scanned device or the one last given to changConnectionStatus; the factory
     * shutdown button sends its command to this device.
     */
    private BleDevice bleDevice;
    /**
     * Video dialog, reused while isShow is true; isShow is set in convertView and cleared by the
     * dismiss listener or reset.
     */
    private BaseNiceDialog baseNiceDialog;
    /**
     * Time of the last back press that showed the exit notice; a second press within 1500 ms
     * passes through.
     */
    private long currentTime;
    private MyJzvdStd jzvdStd;
    /**
     * Index into the question list of the next question to trigger; it only moves forward, and a
     * new video or replay sets it back to 0.
     */
    private int currentGamePosition = 0;
    private VideoMessage currentVideoMessage;
    private QuestionMessage currentQuestionMessage;
    private Dialog gameDialog = null;
    /**
     * Keeps the WeChat notice to one showing per activity instance.
     */
    boolean isShowWxLogin = false;
    /**
     * Last card value requested, so a repeated card is ignored until onCompletion(MediaPlayer)
     * sets this back to -1.
     */
    private int currentCardId = -1;
    private boolean isShow = false;
    /**
     * True only while the question image dialog is open; answers arriving at other times are
     * dropped.
     */
    public boolean isPlayGame = false;
    /**
     * Outcome of the current question: -1 pending, 1 right, 2 wrong; read when the feedback sound
     * finishes.
     */
    private int gameState = -1;
    private int mistakeCount = 0;
    /**
     * Last answer value accepted for the current question, so the same value sent twice in a row
     * counts once.
     */
    private int questionValue = -1;
    /**
     * Emits true once, two minutes after each subscription, so every startTimer call begins a
     * fresh countdown.
     */
    private Observable observable;
    private Disposable disposable;
    /**
     * Set by a permission result, so the resume that follows it does not ask again at once.
     */
    private boolean skipPermissionRequest = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ka_car;
    }

    @Override
    public void initView() {
        presenter = new KaCarPresenter(this, this);
        // A cold Observable, built once and subscribed again for each question or mistake.
        observable = Observable.just(true).delay(2, TimeUnit.MINUTES);
        // Registration lets MyObservable call the annotated onUpdateData; it is undone in
        // onDestroy.
        MyObservable.getInstance().register(this);
        car_back = findViewById(R.id.car_back);
        car_tip_img = findViewById(R.id.car_tip_img);
        car_user_img = findViewById(R.id.car_user_img);
        car_type = findViewById(R.id.car_type);
        car_user_name = findViewById(R.id.car_user_name);
        car_connect_status = findViewById(R.id.car_connect_status);
        if (GlobalConfiguration.PROTOCALe.equals(ProtocolEnum.KKC_OLD)) {
            car_type.setText(mContext.getResources().getString(R.string.ka_ka_old_str));
        } else {
            car_type.setText(mContext.getResources().getString(R.string.ka_ka_new_str));
        }
        car_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and enabling is then
        // skipped.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != bluetoothAdapter) {
            if (!bluetoothAdapter.isEnabled()) {
                BleManager.getInstance().enableBluetooth();
            }
        }
        // Clearing the flag here makes the skip apply to one call only.
        if (skipPermissionRequest) {
            skipPermissionRequest = false;
        } else {
            PermissionGen.with(this)
                    .addRequestCode(GlobalConfiguration.BLUE_TOOTH)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request();
        }
        // Data refresh and the Bluetooth-state listener start here, whatever the permission
        // outcome; scanning waits for onPermissionSuccess.
        presenter.onUpdateDate(true);
        presenter.onListenBlueToothIsOpen();
        presenter.onSetTextView(car_connect_status);
        car_user_name.setText(AccountManager.getInstance().getUserInfo().getUsername());
        GlideUtils.loadAvatar(mContext, car_user_img, AccountManager.getInstance().getUserInfo().getImg());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the video dialog and backs Jzvd out.
        reset();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @PermissionSuccess(requestCode = GlobalConfiguration.BLUE_TOOTH)
    @Override
    protected void onPermissionSuccess() {
        LogUtils.log("onPermissionSuccess-------------------------------");
        // The presenter's isDestroy flag is cleared before scanning starts; the scan needs the
        // location permission requested in initData.
        presenter.isDestroy = false;
        presenter.onScanBle();
    }

    @PermissionFail(requestCode = GlobalConfiguration.BLUE_TOOTH)
    @Override
    protected void onPermissionFail() {
        ToastUtils.showToast(getString(R.string.no_permission));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_back:
                // The back arrow opens the main display and finishes this activity instead of
                // returning to the previous one.
                startActivity(new Intent(mContext, MainDisplayActivity.class));
                finish();
                break;
        }
    }

    /**
     * Disposes any running countdown first, so at most one timer subscription is active at a time.
     */
    private void startTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        observable.subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // delay emits on RxJava's computation scheduler, so the dialog and player work is
                // moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On timeout, the question is closed unanswered: dialog gone, answer
                        // cleared, next question selected and the video resumed.
                        if (gameDialog != null && gameDialog.isShowing()) {
                            gameDialog.dismiss();
                        }
                        questionValue = -1;
                        currentGamePosition++;
                        LogUtils.log("结束继续播放003");
                        MyJzvdStd.goOnPlayOnResume();
                    }
                });
            }

            // Errors and completion are ignored; only the single onNext matters.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs when any quiz sound ends: question, right or mistake. Clearing currentCardId lets the
     * same card fetch its video again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        currentCardId = -1;
        MP3Manager.getInstance().stopMP3();
        // Only a right answer, or a third mistake, advances. After the question sound gameState is
        // still -1, and after a first or second mistake it is 2 with mistakeCount below 3. In both
        // cases the video stays paused, waiting for another answer or the timer.
        if (gameState == 1) {
            if (gameDialog != null && gameDialog.isShowing()) {
                gameDialog.dismiss();
            }
            currentGamePosition++;
            MyJzvdStd.goOnPlayOnResume();
        } else if (gameState == 2 && mistakeCount >= 3) {
            if (gameDialog != null && gameDialog.isShowing()) {
                gameDialog.dismiss();
            }
            questionValue = -1;
            currentGamePosition++;
            MyJzvdStd.goOnPlayOnResume();
        }
    }

    /**
     * PlayListener callback: code 2 swaps in the completed thumbnail and keeps the dialog open;
     * any other code tears playback down.
     */
    @Override
    public void onCompletion(int code) {
        if (code == 2) {
            jzvdStd.thumbImageView.setImageResource(R.drawable.ic_play_completed);
        } else {
            reset();
        }
    }

    private void reset() {
        // Exceptions from tearing down the dialog fragment are swallowed, so Jzvd.backPress still
        // runs afterwards.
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

    /**
     * Called with the playback position. The question at currentGamePosition fires when its time
     * equals the reported progress exactly.
     */
    @Override
    public void onProgressChange(int progress) {
        if (currentVideoMessage != null) {
            if (currentVideoMessage.getPatternName().equals("游戏模式")) {
                // With two questions and currentGamePosition at 2, nothing more triggers for this
                // video.
                if (currentVideoMessage.getQuestionList().size() > currentGamePosition) {
                    QuestionMessage questionMessage = (QuestionMessage) currentVideoMessage.getQuestionList().get(currentGamePosition);
                    // Set even when the time doesn't match, so currentQuestionMessage always
                    // tracks the pending question that onReceivedData checks against.
                    currentQuestionMessage = questionMessage;
                    if (questionMessage.getTime() == progress) {
                        isPlayGame = true;
                        gameDialog = showGameImage(questionMessage.getQuestionImg());
                        gameDialog.show();
                        try {
                            // A failure applying immersive flags is ignored, so the question still
                            // shows.
                            this.fullScreenImmersive(gameDialog.getWindow().getDecorView());
                        } catch (Exception e) {
                        }
                        // Dismissal, by timer, completion, new video or destroy, ends answer
                        // acceptance.
                        gameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isPlayGame = false;
                            }
                        });
                        MyJzvdStd.goOnPlayOnPause();
                        // gameState is reset before the question sound starts, so that sound's
                        // completion callback finds -1 and does not advance.
                        gameState = -1;
                        mistakeCount = 0;
                        MP3Manager.getInstance().playMP3(questionMessage.getQuestionSound(), this::onCompletion);
                        // Starts the two-minute limit for answering.
                        startTimer();
                    }
                }
            }
        }
    }

    /**
     * Restarts the quiz from the first question when the video is replayed.
     */
    @Override
    public void replay() {
        gameState = -1;
        mistakeCount = 0;
        currentGamePosition = 0;
    }

    @Override
    public void getVideoMessageSuccess(final VideoMessage videoMessage, String cardId) {
        LogUtils.log("视频信息：" + new Gson().toJson(videoMessage));
        presenter.onVideoGame(videoMessage, cardId);
        if (videoMessage == null) {
            ToastUtils.showToast(cardId + mRes.getString(R.string.no_video_data));
            return;
        }
        // A new card interrupts any open question: its dialog and timer go, and the quiz starts
        // from the first question.
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        gameState = -1;
        mistakeCount = 0;
        currentGamePosition = 0;
        currentVideoMessage = videoMessage;
        // While the video dialog is open, the existing player is pointed at the new URL instead of
        // opening a second dialog.
        if (baseNiceDialog != null && isShow) {
            LogUtils.log("getVideoMessageSuccess jzvdStd：" + (jzvdStd != null));
            if (jzvdStd != null) {
                jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
                jzvdStd.addListener(this);
                jzvdStd.setUp(videoMessage.getUrl(), videoMessage.getName());
                jzvdStd.startVideo();
            }
        } else {
            // Otherwise a new dialog is built. It is sized to the screen height, and to the screen
            // width plus the navigation bar height.
            NiceDialog.init().setLayoutId(R.layout.layout_video_play)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                            isShow = true;
                            baseNiceDialog = dialog;
                            jzvdStd = holder.getView(R.id.jz_video);
                            jzvdStd.thumbImageView.setImageResource(R.drawable.ic_loading_);
                            jzvdStd.setUp(videoMessage.getUrl(), videoMessage.getName());
                            jzvdStd.startVideo();
                            jzvdStd.addListener(KaCarActivity.this);
                            // In factory mode a close card appears 4000 ms after the video starts.
                            // Tapping it sends a shutdown command to bleDevice and closes the
                            // dialog.
                            if (GlobalConfiguration.FACTORY) {
                                presenter.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        View view = holder.getView(R.id.cardView);
                                        view.setVisibility(View.VISIBLE);
                                        holder.getView(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                presenter.onSendCmd(bleDevice, GlobalConfiguration.Shutdown.VALUE_1, GlobalConfiguration.Shutdown.VALUE_2, GlobalConfiguration.TYPE_C, "一键关机");
                                                view.setVisibility(View.GONE);
                                                baseNiceDialog.dismiss();
                                            }
                                        });
                                    }
                                }, 4000);

                            }
                        }
                    }).addDismissListener(new DialogInterface.OnDismissListener() {
                        // Closing the video clears the answer, releases every Jzvd player and
                        // stops sound. It also clears isShow, so the next card builds a fresh
                        // dialog.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            questionValue = -1;
                            baseNiceDialog.onDestroyView();
                            LogUtils.log("隐藏状态栏");
                            setGoneStatusBar();
                            baseNiceDialog.onDestroy();
                            isShow = false;
                            Jzvd.releaseAllVideos();
                            MP3Manager.getInstance().stopMP3();
                        }
                    })
                    .setOutCancel(true)
                    .setHeight(Math.round(ViewUtils.getScreenHeight()))
                    .setWidth(Math.round(ViewUtils.getScreenWidth() + StatusBarUtil.getDaoHangHeight(this)))
                    .setAnimStyle(R.style.DefaultAnimation)
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * Restores full-screen and translucent bars after the video dialog goes away.
     */
    private void setGoneStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setNavigationBarStatusBarTranslucent(this);
    }

    /**
     * The status text and icon reflect only the latest reported state; the device is kept even
     * when disconnected.
     */
    @Override
    public void changConnectionStatus(BleDevice bleDevice, boolean status) {
        this.bleDevice = bleDevice;
        LogUtils.log("设置蓝牙连接情况:" + status);
        if (status) {
            car_tip_img.setImageResource(R.drawable.ic_connected);
            car_connect_status.setText(mRes.getString(R.string.connected));
        } else {
            car_tip_img.setImageResource(R.drawable.ic_use_now);
            car_connect_status.setText(mRes.getString(R.string.not_connected));
        }
    }

    /**
     * Values from 10001 to 200000 are card ids, and anything else is a quiz answer. For example,
     * 10000 is treated as an answer and 10001 as a card.
     */
    @Override
    public void onReceivedData(int value) {
        LogUtils.log("设备发来数据 onReceivedData：value=" + value);
        //查询视频
        if (value > 10000 && value <= 200000) {
            if (currentCardId != value) {
                currentCardId = value;
                presenter.getVideoMessage(value + "");
            }
        } else {
            // Answers count only while a question dialog is open, and a value equal to the last
            // accepted one is dropped.
            if (!isPlayGame) return;
            if (questionValue == value) return;
            questionValue = value;
            if (currentQuestionMessage == null) return;
            MP3Manager.getInstance().stopMP3();
            LogUtils.log("游戏实体：" + new Gson().toJson(currentQuestionMessage) + "\nanswer:" + currentQuestionMessage.getAnswer());
            // Matching is a substring test on the answer text. For example, with answer "3,5", the
            // value 5 gives "5", which is contained, so it counts as right.
            if (currentQuestionMessage.getAnswer().contains(value + "")) {
                // On a right answer the timer is cancelled, and the right sound's completion
                // advances to the next question.
                mistakeCount = 0;
                questionValue = -1;
                gameState = 1;
                MP3Manager.getInstance().playMP3(currentQuestionMessage.getRightSound(), this);
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            } else {
                // After the first or second mistake the countdown restarts at two minutes. The
                // third cancels it, and the mistake sound's completion advances instead.
                mistakeCount++;
                gameState = 2;
                MP3Manager.getInstance().playMP3(currentQuestionMessage.getMistakeSound(), this);
                if (mistakeCount >= 3) {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                } else {
                    startTimer();
                }
            }
        }
    }


    /**
     * Invoked through MyObservable for UpdateData events, and refreshes the presenter's data.
     */
    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.UpdateData)
    @Override
    public void onUpdateData(Object o) {
        presenter.onUpdateDate(true);
    }

    /**
     * Connects only to the first device found; an empty or null list leaves the scan result
     * unused.
     */
    @Override
    public void onScanBleListSuccessful(List<BleDevice> bleDevices) {
        if (bleDevices == null || bleDevices.size() == 0) {
            return;
        }
        bleDevice = bleDevices.get(0);
        presenter.onConnectItemBel(bleDevice, 0, 5);
    }

    /**
     * A failed connection triggers a rescan, so scan and connect repeat until one succeeds.
     */
    @Override
    public void onConnectFail(BleDevice bleDevice) {
        LogUtils.log("设备链接失败：" + bleDevice.getMac());
        presenter.onScanBle();
    }

    /**
     * When Bluetooth is off, the prompt offers the system Bluetooth settings. When it is on,
     * scanning restarts and any earlier prompt is closed.
     */
    @Override
    public void onBluetoothIsOpen(boolean isOpen) {
        LogUtils.log("蓝牙开启关闭状态:" + isOpen);
        if (!isOpen) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mRes.getString(R.string.msg_text1));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            show = builder.show();
        } else {
            try {
                presenter.onScanBle();
                if (show != null)
                    show.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shown at most once because isShowWxLogin is never cleared.
     */
    @Override
    public void onUnBindWeChat() {
        if (!isShowWxLogin) {
            isShowWxLogin = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(mRes.getString(R.string.tips));
            builder.setMessage(mRes.getString(R.string.msg_text));
            builder.setPositiveButton(getString(R.string.confirm), null);
            builder.show();
        }
    }

    @Override
    public void showDialog() {
        showOpenLocationDialog();
    }

    @Override
    public void closeDialog() {
        closeLocationDialog();
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String info) {
        ToastUtils.showToast(info);
    }

    /**
     * The flag is set before PermissionGen dispatches to the annotated success or fail method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        skipPermissionRequest = true;
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The dialog can't be cancelled by back or outside taps. It closes only through code: the
     * timer, a sound completion, a new video or onDestroy.
     */
    public Dialog showGameImage(String path) {
        LogUtils.log("游戏图片 showGameImage：path=" + path);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_image_show, null);
        Dialog dialog = DialogUtil.showRectangleDialogAtCenter(this, view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        GlideUtils.loadFull(this,
                view.findViewById(R.id.iv_gameImage),
                path);
        return dialog;
    }


    /**
     * 全屏显示
     */
    private void fullScreenImmersive(View view) {
        LogUtils.log("全屏播放视频 fullScreenImmersive--------------------");
        // On API 21 and above, flags for full-screen layout and hidden navigation are applied. API
        // 16 to 20 gets only full screen, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT >= 21) {
                view.setSystemUiVisibility(2 | 4096 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If Jzvd reports it handled the back press, the activity stays.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.log("onKeyDown--------------------------------keyCode:" + keyCode);
        // Back needs two presses within 1500 ms. For example, a press at 0 ms resets and shows the
        // notice; one at 1200 ms goes to the default handling; one at 2000 ms shows the notice
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();
            if ((time - currentTime) < 1500) {
                return super.onKeyDown(keyCode, event);
            }
            reset();
            ToastUtils.showToast(mRes.getString(R.string.exit_notice));
            currentTime = time;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The timer is disposed first, so its UI callback can't run on a destroyed activity. The
        // game dialog is closed so its window does not outlive the activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
        // The presenter closes Bluetooth before the base teardown; afterwards the observer is
        // removed and any sound is stopped.
        presenter.onCloseBle();
        super.onDestroy();
        MyObservable.getInstance().unRegister(this);
        MP3Manager.getInstance().stopMP3();
    }
}
