/*
 * A JzvdStd video player with its own layout that reports playback events to one PlayListener and
 * repaints the start and replay controls on state changes. Taps on the back button and natural end
 * of playback both call onCompletion, with codes 1 and 2 so the listener can tell them apart.
 * onProgress turns the millisecond position into whole seconds and notifies the listener once per
 * new second. Most lifecycle overrides call the superclass first and then adjust button visibility
 * or log, so the library's state is already updated when they run.
 */
package com.zalsalia.qianzhou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.inter.PlayListener;
import com.zalsalia.qianzhou.utils.LogUtils;

public class MyJzvdStd extends JzvdStd {

    /**
     * Single listener set by addListener; every call site null-checks it, so the player works
     * without one.
     */
    private PlayListener playListener;
    /**
     * Last whole second passed to onProgressChange; -1 means nothing reported yet, so a position
     * of 0 s still triggers a report.
     */
    private int currentTime = -1;


    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_my_jzvd;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullscreen) {
            super.onClick(v);
            LogUtils.log("视频的逻辑 onClick: fullscreen button");
        } else if (id == R.id.start) {
            // Checked before super.onClick, so the listener learns of a restart from the finished
            // state while state still reads auto-complete.
            if (state == JzvdStd.STATE_AUTO_COMPLETE) {
                if (playListener != null) {
                    playListener.replay();
                }
            }
            super.onClick(v);
            LogUtils.log("视频的逻辑 onClick: start button");
        } else if (id == R.id.back) {
            super.onClick(v);
            if (playListener != null) {
                // Code 1 marks leaving via the back button, as opposed to 2 for playback reaching
                // its end.
                playListener.onCompletion(1);
            }
        } else {
            super.onClick(v);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        if (v.getId() == R.id.surface_container && event.getAction()== MotionEvent.ACTION_UP) {
            if (mChangePosition) {
                LogUtils.log("视频的逻辑 Touch screen seek position");
            }
            if (mChangeVolume) {
                LogUtils.log("视频的逻辑 Touch screen change volume");
            }
        }
        // The superclass result is discarded and false is returned, so the touch is reported as
        // not consumed.
        return false;
    }

    public void addListener(PlayListener listener) {
        // Resetting makes the new listener receive the current second on the next progress tick
        // instead of waiting for it to change.
        this.currentTime = -1;
        this.playListener = listener;
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Leaving full screen resizes the start button to the 50 dp dimension.
        changeStartButtonSize((int) getResources().getDimension(R.dimen.dp_50));
    }



    /**
     * 小视频播放结束
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        replayTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        replayTextView.setText(getContext().getResources().getString(R.string.replay));
        // Both retry views are set to GONE, while replay() later sets only the layout to
        // INVISIBLE.
        mRetryBtn.setVisibility(GONE);
        mRetryLayout.setVisibility(GONE);
        if (playListener != null) {
            // Code 2 marks playback ending on its own.
            playListener.onCompletion(2);
        }
    }


    @Override
    public void startVideo() {
        super.startVideo();
        LogUtils.log("视频的逻辑 startVideo");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        LogUtils.log("视频的逻辑 Seek position ");
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
        LogUtils.log("视频的逻辑 goto Fullscreen");
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        LogUtils.log("视频的逻辑 quit Fullscreen");
    }


    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        LogUtils.log("视频的逻辑 auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        // Each tap on the blank area resets the replay text and hides the retry layout.
        replay();
        backButton.setVisibility(VISIBLE);
        // The full screen button is hidden here and in the normal, pause and error states.
        fullscreenButton.setVisibility(INVISIBLE);
        LogUtils.log("视频的逻辑 click blank");
    }


    @Override
    public void onStateNormal() {
        super.onStateNormal();
        fullscreenButton.setVisibility(INVISIBLE);
        LogUtils.log("视频的逻辑 onStateNormal");
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        LogUtils.log("视频的逻辑 onStatePreparing");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        LogUtils.log("视频的逻辑 onStatePlaying");

    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        fullscreenButton.setVisibility(INVISIBLE);
        LogUtils.log("视频的逻辑 onStatePause");

    }

    @Override
    public void onStateError() {
        super.onStateError();
        LogUtils.log("视频的逻辑 onStateError");
        fullscreenButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        replay();
        LogUtils.log("视频的逻辑 Auto complete");
    }


    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        LogUtils.log("视频的逻辑 changeUiToNormal");

    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        LogUtils.log("视频的逻辑 changeUiToPreparing");
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The start icon follows the current state: the stop image while playing, the play image
        // while paused, and otherwise whatever the superclass set.
        if (state == STATE_PLAYING) {
            startButton.setImageResource(R.drawable.ic_stop_button);
        } else if (state == STATE_PAUSE) {
            startButton.setImageResource(R.drawable.ic_play_button);
        }
        LogUtils.log("视频的逻辑 changeUiToPlayingShow state:" + state);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        LogUtils.log("视频的逻辑 changeUiToPlayingClear");
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (state == STATE_PLAYING) {
            startButton.setImageResource(R.drawable.ic_stop_button);
        } else if (state == STATE_PAUSE) {
            startButton.setImageResource(R.drawable.ic_play_button);
        }
        LogUtils.log("视频的逻辑 changeUiToPauseShow");
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        LogUtils.log("视频的逻辑 changeUiToPauseClear");
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        replay();
        LogUtils.log("视频的逻辑 changeUiToComplete");
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        LogUtils.log("视频的逻辑 changeUiToError");
    }


    /**
     * Shared by the tap, auto-complete and complete callbacks to put the replay label in black
     * text and hide the retry layout.
     */
    public void replay() {
        replayTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        replayTextView.setText(getContext().getResources().getString(R.string.replay));
        mRetryLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }


    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Integer division truncates: a position of 2999 ms gives 2 and 3000 ms gives 3.
        int cur = (int) (position / 1000);
        // With ticks at 2100, 2500 and 3000 ms the listener is called with 2 and then 3; the 2500
        // tick is skipped.
        if (cur != currentTime) {
            currentTime = cur;
            if (playListener != null) {
                playListener.onProgressChange(currentTime);
            }
        }
    }
}
