package com.zalsalia.qianzhou.contract.Activity;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;

import java.io.File;

/**
 * @desc: RecordPillowtalkActivity契约类
 */
public interface RecordPillowtalkContract {
    /**
     * view
     */
    interface View extends BaseMvpView
    {
        /**
         * 获取系统权限成功
         */
        void onGetPermissionSuccess ();

        /**
         * 获取系统权限失败
         */
        void onGetPermissionFail ();

        /**
         * 录音错误
         * @param msg 错误号
         */
        void onRecordError (String msg);

        /**
         * 录音成功
         * @param file 录音文件
         */
        void onRecordSuccess (File file);

        /**
         * 底层返回当前录音时间(回调)
         * @param time
         */
        void onRecordTime (String time);

        /**
         * 录制的时间太长
         */
        void onRecordTooLong ();

        /**
         * 改变试听及保存按钮的点击状态
         * @param isClick
         */
        void onSetButIsColick (boolean isClick, android.view.View view, int width, TextView mTvTime, ImageView mIvPlay);

        /**
         * 获取麦克风权限成功
         */
        void onGetPermission ();

        /**
         * 可以试听及保存录音
         */
        void onCouldAuditionAndSaveSuccess ();

        /**
         * 除可以试听及保存录音
         */
        void onCouldAuditionAndSaveFail ();

        /**
         * 正在播放的函数
         * @param position
         * @param duration_ms
         * @param mTvNowTimeString
         * @param mTvTotalTimeString
         */
        void seekTo (int position, int duration_ms, String mTvNowTimeString, String mTvTotalTimeString);

        /**
         * 播放结束后的回调
         * @param position
         * @param duration_ms
         * @param mTvNowTimeString
         * @param mTvTotalTimeString
         */
        void playFinish (int position, int duration_ms, String mTvNowTimeString, String mTvTotalTimeString);

        /**
         * 改变试听的试图
         * @param state
         * @param play
         */
        void onChangeAuditionView (TextView state, ImageView play, int duration, android.view.View but);

        /**
         * 为了改变频谱图的跳转
         * @param fft
         */
        void onFftData (byte[] fft);

        /**
         * 频谱数据采集回调
         * @param fft
         */
        void ononFftDataCapture (byte[] fft);
    }

    /**
     * presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<RecordPillowtalkContract.View>{

        /**
         * 初始化录音管理对象
         */
        void onInitRecordManage ();

        /**
         * 获取录制时间
         * @return 录制时间/秒
         */
        int onGetRecordTimeSecond ();

        /**
         * 录音的方法
         * @param voiceDuration
         */
        void onRecord (String voiceDuration);

        /**
         * 停止录音的方法
         */
        void onStopRecord ();

        /**
         * 是否可以试听或保存录音
         */
        void onIsAuditionAndSave ();

        /**
         * 进行试听的自定义频谱图
         */
        void onAuditionFFT ();

        /**
         * 开始计时
         * @param isStart true: 从0开始计时
         */
        void onStartTime (boolean isStart);

        //MediaPlayer播放音频

        /**
         * 点击重新录音
         */
        void onReRecord ();

        /**
         * 试听暂停后点击开始的方法
         */
        void onReStartPlay ();

        /**
         * 获取当前音频的播放位置
         */
        void onGetPosition ();

        /**
         * 初始化播放设备
         */
        void initMediaPlayer ();

        /**
         * 释放掉初始化设备，清理数据
         */
        void release ();

        /**
         * 开始播放
         */
        void startPlay ();

        /**
         * 停止播放
         */
        void stopPlay ();

        /**
         * 设置路径
         */
        void setDataSource (String path);

        /**
         * 更新播放状态
         * @param isPlayFinish true: 播放结束
         */
        void setIsPlayFinsh (boolean isPlayFinish);

        /**
         * 暂停播放
         */
        void pausePlay ();

        /**
         * 点击拖动时间条后,调用某些方法
         * @param seekBar
         */
        void onStopTrackingTouch (SeekBar seekBar);
    }
}
