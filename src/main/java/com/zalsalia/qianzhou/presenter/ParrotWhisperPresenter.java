/*
 * Plays an audio file with a MediaPlayer made by MediaPlayerUtil and reports progress to the view
 * every 500 ms. setDataSource creates the player on first use, and every playback or seek call
 * needs it. isStart decides whether the Handler loop keeps polling, and isFinish records whether
 * the last poll reached the end, which onReStartPlay uses to rewind.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.ParrotWhisperContract;
import com.zalsalia.qianzhou.model.ParrotWhisperModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;

public class ParrotWhisperPresenter extends BasePresenter implements ParrotWhisperContract.IParrotWhisperPresenter {
    private MediaPlayerUtil mediaPlayerUtil;
    Context mContext;
    ParrotWhisperContract.IParrotWhisperView view;
    ParrotWhisperModel model;
    private MediaPlayer mediaPlayer;
    public boolean isStart = true;
    public boolean isFinish = false;
    /**
     * Each message runs getSeekTo. getDurationPosition posts the next one after 500 ms until the
     * end, so the loop stops at the end or when isStart is false.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getSeekTo();

        }
    };

    public ParrotWhisperPresenter(ParrotWhisperContract.IParrotWhisperView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        model = new ParrotWhisperModel();
    }

    @Override
    public void setDataSource(String fileName) {
        // The check is on mediaPlayer, so later calls reuse one player and only change its source.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        mediaPlayerUtil.setDataSource(fileName);
    }

    @Override
    public void initMediaPlayer() {
        mediaPlayerUtil = new MediaPlayerUtil();
        mediaPlayer = mediaPlayerUtil.init();

    }

    @Override
    public void startPlay() {
        // setDataSource must have run first; setting isStart before getSeekTo is what starts the
        // loop.
        mediaPlayerUtil.startPlay();
        isStart = true;
        getSeekTo();
    }

    public void getSeekTo() {
        if (isStart) {
            getDurationPosition();
        }
    }

    /**
     * Rounds the position up to a 500 ms step, capped at the duration. With duration 8400 ms,
     * position 3100 becomes 3500 and shows 3 s of 8 s. Position 8100 rounds to 8500 and is capped
     * to 8400, which counts as finished and sends no further tick.
     */
    public void getDurationPosition() {
        int duration = mediaPlayer.getDuration();
        int currentTime = mediaPlayer.getCurrentPosition();
        int surplus = currentTime % 500;
        if (surplus != 0) {
            currentTime = currentTime + (500 - surplus);
            if (currentTime > duration) {
                currentTime = duration;
            }
        }

        int currentSecond = currentTime / 1000;
        int durationSecond = duration / 1000;

        String totalTime = TimeFormatUtils.getTimeString(durationSecond);
        String currentTime1 = TimeFormatUtils.getTimeString(currentSecond);

        if (currentTime < duration && !currentTime1.equals(totalTime)) {
            LogUtils.log("没有播放完毕 :seek :" + currentSecond + "   duration:" + durationSecond + "   currentTime:"
                    + currentTime1 + "   totalTime:" + totalTime + "   currentSecond:" + currentTime + "   durationSecond:"
                    + duration);
            setIsPlayFinish(false);
            view.seekTo(currentTime, duration, currentTime1, totalTime);
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            setIsPlayFinish(true);
            LogUtils.log("播放完毕 :seek :" + currentSecond + "   duration:" + durationSecond + "   currentTime:" + currentTime1
                    + "   totalTime:" + totalTime + "   currentSecond:" + currentTime + "   durationSecond:"
                    + duration);
            view.playFinish(duration, duration, currentTime1, totalTime);
        }

    }

    @Override
    public void pausePlay() {
        // Cleared before pausing so that a queued tick ends the loop.
        isStart = false;
        mediaPlayerUtil.pausePlay();
    }

    @Override
    public void stopPlay() {
        isStart = false;
        mediaPlayerUtil.stopPlay();
    }

    @Override
    public void release() {
        isStart = false;
        mediaPlayerUtil.release();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar's progress is used as milliseconds. The display refreshes at once, and a queued
        // tick continues only if playback is started.
        mediaPlayer.seekTo(seekBar.getProgress());
        getDurationPosition();
    }

    @Override
    public void onReStartPlay() {
        LogUtils.log("重新播放" + isFinish);
        // Rewinds only when the last check found the end; it does not start playback itself.
        if (isFinish) {
            mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void setIsPlayFinish(boolean bool) {
        isFinish = bool;
    }

    @Override
    public void onDestroy() {
        view = null;
        System.gc();
    }

}
