/*
 * Declares the roles for recording a clip, timing it, previewing it and showing FFT data. The
 * presenter sets up a record manager, records to a path, stops, re-records and reports elapsed
 * time, which the view receives as onRecordTime text. A recording attempt reaches the view as
 * onRecordSuccess with the File, onRecordError, or onRecordTooLong. Preview playback uses the same
 * initMediaPlayer, setDataSource, startPlay, pause, stop, restart, seek and release steps as the
 * record contract, and the model role declares no methods.
 */
package com.zalsalia.qianzhou.photo.contract;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;

import java.io.File;

public interface SoundRecordContract {

    interface ISoundRecordView extends BaseView {
        void onRecordError(String msg);

        void onRecordSuccess(File file);

        void onChangeAuditionView(TextView tvAudition, ImageView ivEquallizer, int duration, View ivConlor);

        void onSetButIsColick(boolean click, View ivConlor, int duration, TextView tvAudition, ImageView ivEquallizer);

        void ononFftDataCapture(byte[] bytes);

        void playFinish(int position, int total, String positionText, String totalText);

        void seekTo(int positionTotal, int position, String substring, String substring1);

        void onFftData(byte[] bytes);

        void onRecordTime(String text);

        void onRecordTooLong();

        void onCouldAuditionAndSaveSuccess();

        void onCouldAuditionAndSaveFail();
    }

    interface ISoundRecordModel {

    }

    interface ISoundRecordPresenter extends BaseParentPresenter {

        void onInitRecordManage();

        void onRecord(String path);

        void onStopRecord();

        void onGetPosition();

        void onReRecord();

        /**
         * Its outcome matches the view's onCouldAuditionAndSaveSuccess and
         * onCouldAuditionAndSaveFail pair.
         */
        void onIsAuditionAndSave();

        void onAuditionFFT();

        void onStartTime(boolean start);

        /**
         * Returns the elapsed time as an int, the numeric counterpart of the text passed to
         * onRecordTime.
         */
        int onGetRecordTimeSecond();

        void initMediaPlayer();

        void setDataSource(String path);

        void startPlay();

        void setIsPlayFinsh(boolean isViewDestroy);

        void pausePlay();

        void stopPlay();

        void onReStartPlay();

        void onStopTrackingTouch(SeekBar seekBar);

        void release();

    }

}
