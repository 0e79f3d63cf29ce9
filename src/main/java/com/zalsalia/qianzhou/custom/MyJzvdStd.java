/*
 * Extends the JzvdStd player view with its own layout and forwards playback events to an optional
 * PlayListener. The listener gets replay() when start is tapped after auto-completion,
 * onCompletion(1) after the back button, onCompletion(2) on auto-completion, and onProgressChange
 * at most once per whole second of position. Several state and UI overrides restyle the replay
 * label, hide the retry layout and fullscreen button, and pick start-button icons by state.
 * addListener resets the per-second tracker, so a newly attached listener hears the current
 * second. Most other overrides call super and then log.
 */
package com.zalsalia.qianzhou.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.callBack.PlayListener;
import com.zalsalia.qianzhou.utils.LogUtils;

public class MyJzvdStd extends JzvdStd {


    /**
     * Optional: every callback checks for null, so with no listener the events are only logged.
     */
    private PlayListener playListener;
    /**
     * Last whole second passed to the listener; -1 means nothing reported yet, so a first tick at
     * second 0 still differs and is sent.
     */
    private int         currentTime = -1;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fullscreen) {
            super.onClick(v);
            LogUtils.log("视频的逻辑 onClick: fullscreen button");

        } else if (i == R.id.start) {
            // The state is tested before super.onClick handles the tap, so replay() is signalled
            // for the completed state as it was when tapped.
            if (state == STATE_AUTO_COMPLETE) {
                if (playListener != null) {
                    playListener.replay();
                }
            }
            super.onClick(v);
            LogUtils.log("视频的逻辑 onClick: start button");
        } else if (i == R.id.back) {
            super.onClick(v);
            // Code 1 marks leaving through the back button, sent after super has handled it; code
            // 2 is used by onAutoCompletion.
            if (playListener != null) {
                playListener.onCompletion(1);
            }

        } else {
            super.onClick(v);

        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mChangePosition) {
                        LogUtils.log("视频的逻辑 Touch screen seek position");
                    }
                    if (mChangeVolume) {
                        LogUtils.log("视频的逻辑 Touch screen change volume");
                    }
                    break;
            }
        }
        // Returns false whatever super returned, so the touch is reported as not consumed.
        return false;
    }


    public void addListener(PlayListener listener) {
        // Clearing the tracker makes the next onProgress notify even if its second equals the last
        // one sent to a previous listener.
        currentTime = -1;
        playListener = listener;
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // getDimension gives pixels as a float; the cast truncates it before the start button is
        // resized for the normal screen.
        int dip50 = (int) getResources().getDimension(R.dimen.dp_50);
        changeStartButtonSize(dip50);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Restyles the overlay super just showed: black replay label, retry button and layout
        // hidden.
        replayTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        replayTextView.setText("重新播放");
        mRetryBtn.setVisibility(GONE);
        mRetryLayout.setVisibility(GONE);
        if (playListener != null) {
            // Code 2 marks playback reaching its end on its own, unlike code 1 from the back
            // button.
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
        // The same replay-label styling is re-applied after each UI toggle, with the back button
        // shown and the fullscreen button kept hidden.
        replayTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        replayTextView.setText("重新播放");
        mRetryLayout.setVisibility(INVISIBLE);
        backButton.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(INVISIBLE);
        LogUtils.log("视频的逻辑 click blank");
    }


    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // The fullscreen button is also hidden in the pause and error states.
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
        replayTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        replayTextView.setText("重新播放");
        mRetryLayout.setVisibility(INVISIBLE);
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
        // Stop icon while playing, play icon while paused; any other state keeps the icon super
        // set.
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
        replayTextView.setTextColor(getContext().getResources().getColor(R.color.black));
        replayTextView.setText("重新播放");
        mRetryLayout.setVisibility(INVISIBLE);
        LogUtils.log("视频的逻辑 changeUiToComplete");
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        LogUtils.log("视频的逻辑 changeUiToError");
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
        // Example: position 2500 ms gives time 2; ticks at 2100 and 2900 ms also give 2, so only
        // the first notifies; seeking back to 1200 ms gives 1, which differs and is sent again.
        int time = (int) (position / 1000);
        if (time != currentTime) {
            currentTime = time;
            if (playListener != null) {
                playListener.onProgressChange(time);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout resource the base class inflates in place of its default one.
        return R.layout.jz_layout_std2;
    }

}
