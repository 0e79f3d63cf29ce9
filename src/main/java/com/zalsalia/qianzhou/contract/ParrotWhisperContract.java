/*
 * Declares the roles for playing an audio source with seeking and progress reporting. The
 * presenter does not extend BaseParentPresenter, and the model is empty, so playback is declared
 * only as presenter media player methods. Progress reaches the view through seekTo and playFinish.
 */
package com.zalsalia.qianzhou.contract;

import android.net.Uri;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.base.BaseView;

public interface ParrotWhisperContract {
    interface IParrotWhisperView extends BaseView {
        void onResolutionUriSuccess(Uri data, String uri);

        void playFinish(int currentPosition, int duration, String time, String duration1);

        void seekTo(int percent, int currentPosition, String currentTimeString, String duration);
    }

    interface IParrotWhisperPresenter {
        void initMediaPlayer();

        void setDataSource(String parseResult);

        void onReStartPlay();

        void startPlay();

        void pausePlay();

        void stopPlay();

        void release();

        void setIsPlayFinish(boolean isPlayFinish);


        void onStopTrackingTouch(SeekBar seekBar);
    }

    interface IParrotWhisperModel {
    }
}
