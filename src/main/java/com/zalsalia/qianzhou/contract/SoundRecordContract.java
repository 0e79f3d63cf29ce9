/*
 * Declares the presenter and view for recording audio, playing it back against a seek bar, and
 * passing FFT byte data to the view. The presenter holds the record, playback and timer controls.
 * The view gets the recorded File, time strings, progress and duration values, and byte arrays.
 * The model role declares no methods.
 */
package com.zalsalia.qianzhou.contract;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;

import java.io.File;

public interface SoundRecordContract {
    interface ISoundRecordPresenter extends BaseParentPresenter {
        void onRecord(String filePath);

        void onStopRecord();

        void onReRecord();

        void setDataSource(String filePath);

        void startPlay();

        void initMediaPlayer();

        void setIsPlayFinish(boolean isPlay);

        void pausePlay();

        void onStopTrackingTouch(SeekBar seekBar);

        void onGetPosition();

        void stopPlay();

        void onReStartPlay();

        /**
         * This is the only presenter method here that returns a value, giving the recorded time as
         * an int.
         */
        int onGetRecordTimeSecond();

        void onAuditionFFT();

        void onStartTime(boolean isTimer);

        void onInitRecordManage();

        void release();

        void onIsAuditionAndSave();
    }

    interface ISoundRecordView extends BaseView {
        void onRecordSuccess(File audioFile);

        void onRecordTooLong();

        void onCouldAuditionAndSaveSuccess();

        void onCouldAuditionAndSaveFail();

        /**
         * Android widgets are passed as arguments, so the caller hands over the TextView,
         * ImageView and View to change.
         */
        void onSetButIsColick(boolean isColick, View nextView, int type, TextView tvTime, ImageView viewFolat);

        void onChangeAuditionView(TextView tvTime, ImageView viewFolat, int type, View setView);

        void onRecordError(String msg);

        void onRecordTime(String time);

        void onFftData(byte[] data);

        void onFFTDataCapture(byte[] fftData);

        /**
         * seekTo and playFinish take the same progress, duration and two time strings.
         */
        void seekTo(int progress, int duration, String tvTime, String tvTimeTow);

        void playFinish(int progress, int duration, String tvTime, String tvTimeTow);
    }

    /**
     * No methods are declared, so nothing in this contract takes an OnHttpCallBack.
     */
    interface ISoundRecordModel {


    }

}
