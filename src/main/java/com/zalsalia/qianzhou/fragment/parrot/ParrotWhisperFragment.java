/*
 * Plays the newest recording in the talk voice folder and shows its name, read state and progress,
 * with buttons to record, open history tips and go back. On first load and each time it is shown
 * again, it picks the latest file by modification time, resets the display to unread at 00:00 and
 * gives the presenter a new media player set to that file. Play state lives in the play button's
 * tag, "0" for paused and "1" for playing. End of playback and leaving the screen both flip that
 * state by clicking the button, so they go through onClick. The presenter reports position through
 * seekTo, and isTouch keeps it from moving the thumb while the user drags.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.ParrotWhisperContract;
import com.zalsalia.qianzhou.popu.ParrotRecordTalkPopu;
import com.zalsalia.qianzhou.popu.WarningTipPopu;
import com.zalsalia.qianzhou.presenter.ParrotWhisperPresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class ParrotWhisperFragment extends BaseFragment implements ParrotWhisperContract.IParrotWhisperView {

    /**
     * Static single instance returned by getInstantiate.
     */
    private static ParrotWhisperFragment fragment = null;
    ParrotWhisperPresenter presenter;
    /**
     * filePath is the file handed to the player; it keeps its previous value when the folder holds
     * no files.
     */
    String pid,filePath;
    /**
     * True while the user drags the seek bar; written by MySeekBar and read by seekTo.
     */
    boolean isTouch = false;

    ImageButton whisper_back, whisper_talk,whisper_play;
    Button whisper_history;
    TextView whisper_name, whisper_totalTime,whisper_currentTime,tvNoRed;
    ImageView ivRed;
    SeekBar whisper_seekBar;

    ParrotRecordTalkPopu mParrotRecordTalkPopu;

    public static ParrotWhisperFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotWhisperFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_whisper;
    }


    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        presenter = new ParrotWhisperPresenter(this, mContext);
        whisper_back = view.findViewById(R.id.whisper_back);
        whisper_talk = view.findViewById(R.id.whisper_talk);
        whisper_history = view.findViewById(R.id.whisper_history);
        whisper_play = view.findViewById(R.id.whisper_play);
        whisper_seekBar = view.findViewById(R.id.whisper_seekBar);
        whisper_name = view.findViewById(R.id.whisper_name);
        whisper_totalTime = view.findViewById(R.id.whisper_totalTime);
        whisper_currentTime = view.findViewById(R.id.whisper_currentTime);
        ivRed = view.findViewById(R.id.ivRed);
        tvNoRed = view.findViewById(R.id.tvNoRed);
        whisper_back.setOnClickListener(this);
        whisper_talk.setOnClickListener(this);
        whisper_history.setOnClickListener(this);
        whisper_play.setOnClickListener(this);


        whisper_seekBar.setOnSeekBarChangeListener(new MySeekBar());
    }

    @Override
    public void seekTo(int progress, int mediaPlayer_duration, String currentTime, String finalTime) {
        // A negative duration is shown as an empty track: max and progress become 0 and both
        // labels read 00:00.
        if (mediaPlayer_duration < 0) {
            progress = mediaPlayer_duration = 0;
            currentTime = finalTime = "00:00";
        }
        whisper_seekBar.setMax(mediaPlayer_duration);
        // During a drag the max and time labels still update, but the thumb stays where the finger
        // holds it.
        if (!isTouch) {
            whisper_seekBar.setProgress(progress);
        }
        whisper_totalTime.setText(finalTime);
        whisper_currentTime.setText(currentTime);
    }

    @Override
    public void playFinish(int progress, int mediaPlayer_duration, String currentTime, String finalTime) {
        // Snaps the bar to its end by passing the duration as progress and the total time as
        // current time, e.g. a 12000 ms clip shows 12000 of 12000.
        seekTo(mediaPlayer_duration,mediaPlayer_duration,finalTime,finalTime);
        // Forcing the tag to "1" makes the click take the pause branch, which sets it back to "0",
        // pauses and restores the play icon.
        whisper_play.setTag("1");
        whisper_play.performClick();
    }


    @Override
    public void onResolutionUriSuccess(Uri mediaPlayerUri, String path) {
        // Swaps any existing player for a new one on the resolved path; duration and position are
        // requested 500 ms later on a Handler bound to the current thread's looper, not right
        // after setDataSource.
        presenter.release();
        presenter.initMediaPlayer();
        filePath = path;
        presenter.setDataSource(path);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getDurationPosition();
            }
        },500);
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
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void initData() {
        File file = new File(FileUtils.getTalk_voice_path());
        // listFiles returns entries in no set order, so they are sorted oldest to newest before
        // the pick.
        File[] files = file.listFiles();
        sortByLastModified(files);
        // Uses the last element after sorting by modification time. With an empty folder, filePath
        // keeps its earlier value.
        if (files.length > 0) {
            whisper_name.setText(files[files.length - 1].getName().toString());
            filePath = files[files.length - 1].getPath().toString();
            LogUtils.log("ParrotWhisperFragment -------filePath:"+filePath);
        }
        // The display is reset to unread with a red dot, the play icon and 00:00 before a fresh
        // player is set up with filePath.
        tvNoRed.setText(mRes.getString(R.string.unread));
        ivRed.setBackgroundResource(R.drawable.shape_red15);
        whisper_play.setBackgroundResource(R.drawable.bofang_1);
        whisper_currentTime.setText("00:00");
        whisper_totalTime.setText("00:00");
        presenter.initMediaPlayer();
        presenter.setDataSource(filePath);
    }

    @Override
    public void onHidden(boolean hidden) {
        LogUtils.log("ParrotWhisperFragment -------hidden:"+hidden);
        // Repeats the initData refresh each time the fragment becomes visible, so a recording
        // added while hidden is picked up and shown as unread.
        if (!hidden) {
            File file = new File(FileUtils.getTalk_voice_path());
            File[] files = file.listFiles();
            sortByLastModified(files);
            if (files.length > 0) {
                whisper_name.setText(files[files.length - 1].getName().toString());
                filePath = files[files.length - 1].getPath().toString();
                LogUtils.log("ParrotWhisperFragment -------filePath:"+filePath);
            }
            tvNoRed.setText(mRes.getString(R.string.unread));
            ivRed.setBackgroundResource(R.drawable.shape_red15);
            whisper_play.setBackgroundResource(R.drawable.bofang_1);
            whisper_currentTime.setText("00:00");
            whisper_totalTime.setText("00:00");
            presenter.initMediaPlayer();
            presenter.setDataSource(filePath);
        }
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        MessageEvent event = new MessageEvent();
        switch (v.getId()) {
            case R.id.whisper_back:
                // Back stops playback through onPausePlay before posting PARROT_MAIN_SHOW with pid
                // on the default EventBus.
                onPausePlay();
                event.setRecode("PARROT_MAIN_SHOW");
                event.setResult(pid);
                EventBus.getDefault().post(event);
                break;
            case R.id.whisper_talk:
                createParrotRecordTalkPopu();
                break;
            case R.id.whisper_history:
                new WarningTipPopu(mContext);
                break;
            case R.id.whisper_play:
                // Tag "0" starts playback, marks the message read with the green dot and asks for
                // duration and position 500 ms later; any other tag pauses and shows the play
                // icon.
                if (v.getTag().toString().equals("0")) {
                    v.setTag("1");
                    whisper_play.setBackgroundResource(R.drawable.pause_record2);
                    tvNoRed.setText(mRes.getString(R.string.read));
                    ivRed.setBackgroundResource(R.drawable.shape_green15);
                    presenter.onReStartPlay();
                    presenter.startPlay();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.getDurationPosition();
                        }
                    },500);
                } else {
                    v.setTag("0");
                    presenter.pausePlay();
                    whisper_play.setBackgroundResource(R.drawable.bofang_1);
                }
                break;
        }
    }

    /**
     * Stops playback when leaving: releases the player, then, if the tag says playing, clicks the
     * button to switch the display to paused before pausing and stopping through the presenter.
     */
    public void onPausePlay(){
        presenter.release();
        if(whisper_play.getTag().toString().equals("1")){
            whisper_play.performClick();
            presenter.pausePlay();
        }
        presenter.stopPlay();
    }

    /**
     * Builds a ParrotRecordTalkPopu with the fragment's context and stores it in
     * mParrotRecordTalkPopu.
     */
    public void createParrotRecordTalkPopu() {
        mParrotRecordTalkPopu = new ParrotRecordTalkPopu(mContext);
    }

    /**
     * Sorts in place by ascending lastModified, e.g. files stamped 100, 300 and 200 end up ordered
     * 100, 200, 300, so the 300 file is last; equal stamps keep their order because Arrays.sort on
     * objects is stable.
     */
    private static void sortByLastModified(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
    }

    /**
     * Only drags matter here: progress callbacks do nothing, and the seek is handed to the
     * presenter when the finger lifts.
     */
    public class MySeekBar implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // isTouch is cleared before the presenter seeks, so the next seekTo moves the thumb
            // again.
            isTouch = false;
            presenter.onStopTrackingTouch(seekBar);
        }
    }

}
