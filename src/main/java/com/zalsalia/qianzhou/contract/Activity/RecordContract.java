/*
 * Sets out the roles for recording and playing back audio, with an empty Model. The Presenter
 * covers the permission check, recording, timing, the media player data source, play, pause, stop,
 * seek, FFT capture and release. The View receives the recorded File, time and FFT bytes, play and
 * seek positions, and success or failure for listening back and saving.
 */
package com.zalsalia.qianzhou.contract.Activity;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

import java.io.File;

public interface RecordContract {

    interface View extends BaseMvpView {
        void onRecordSuccess(File file);

        void onRecordTooLong();

        void onGetPermission();

        void onGetPermissionFail();

        /**
         * Passes the view, the bar height, a TextView and an ImageView with the isClick flag, so
         * the View decides how they change.
         */
        void onSetButIsColick(boolean isClick, android.view.View view, int barHeight, TextView textView, ImageView imageView);

        void onRecordError(String filePath);

        void onRecordTime(String seconds);

        void onGetPermissionSuccess();

        void onChangeAuditionView(TextView tvPos, ImageView mPlayFlag, int totalTime, android.view.View vFft);

        void onFftData(byte[] fft);

        void onCouldAuditionAndSaveSuccess();

        void onCouldAuditionAndSaveFail();

        void ononFftDataCapture(byte[] data);

        /**
         * playFinish and seekTo share one signature: position, progress, and text for elapsed and
         * total time.
         */
        void playFinish(int position, int progress, String playText, String totalText);

        void seekTo(int position, int progress, String playText, String totalText);
    }

    interface Model extends BaseModel {

    }

    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<View> {
        void setIsPlayFinsh(boolean isFinsh);

        void setDataSource(String datasourcePath);

        void onGetPosition();

        void startPlay();

        void pausePlay();

        void stopPlay();

        void onAuditionFFT();

        void onInitRecordManage();

        void onStartTime(boolean isStart);

        /**
         * The only Presenter call here that returns a value, the recording time as an int of
         * seconds.
         */
        int onGetRecordTimeSecond();

        void onRecord(String fileName);

        void onStopRecord();

        void onStopTrackingTouch(SeekBar seekBar);

        void onReStartPlay();

        void release();

        void onReRecord();

        void onIsAuditionAndSave();

        void initMediaPlayer();
    }
}
