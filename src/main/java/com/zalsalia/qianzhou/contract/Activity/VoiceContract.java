package com.zalsalia.qianzhou.contract.Activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.entity.BaseObtain;

import java.io.File;

/**
 * @desc: VoiceActivity契约类
 */
public interface VoiceContract {
    /**
     * view VoiceActivity实现该接口提供给Presenter调用
     */
    interface View extends BaseMvpView {
        /**
         * 解析Uri成功
         */
        void onResolutionUriSuccess(Uri uri, String path);

        /**
         * 获取相机权限成功
         */
        void succerssPermissionCamear();

        /**
         * 开始录音成功
         */
        void startSubmitVoice();

        /**
         * 更改名字成功
         * @param name
         */
        void updateSucceddName(String name);

        /**
         * MediaPlayer播放音频
         *
         * @param position        进度
         * @param duration        总进度
         * @param timeString      进度String
         * @param totalTimeString 总进度String
         */
        void seekTo(int position, int duration, String timeString, String totalTimeString);

        /**
         * 播放结束时更改ui的方法
         *
         * @param position
         * @param duration
         * @param timeString
         * @param totalTimeString
         */
        void playFinish(int position, int duration, String timeString, String totalTimeString);

        /**
         * 修改文件名
         * @param file 最新File文件
         */
        void onUpdataFileNameSuccess (File file);

        /**
         * 上传音频成功
         */
        void updateVoiceSuccessful ();

        /**
         * 刷新界面
         */
        void Refreshment ();
    }

    /**
     * Presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<VoiceContract.View> {

        /**
         * 检查权限
         *
         * @param baseActivity
         */
        void checkPermissions(BaseActivity baseActivity);

        /**
         * 初始化原生录音
         *
         * @param activity
         */
        void toRecorder(Activity activity);

        /**
         * 解析file地址
         *
         * @param headPortrait
         * @param baseActivity
         */
        void toDispose(Uri headPortrait, Context baseActivity);

        /**
         * 确定录音对应的方法
         *
         * @param baseActivity
         */
        void updateName(String name, BaseActivity baseActivity);

        /**
         * 初始化MediaPlayer设备
         */
        void initMediaPlayer();

        /**
         * 释放MediaPlayer设备
         */
        void release();

        /**
         * 开始播放
         */
        void startPlay();

        /**
         * 停止播放
         */
        void stopPlay();

        /**
         * 设置路径
         *
         * @param path
         */
        void setDataSource(String path);

        /**
         * 设置播放状态
         *
         * @param isPlayFinish
         */
        void setIsPlayFinsh(boolean isPlayFinish);

        /**
         * 暂停播放
         */
        void pausePlay();

        /**
         * 重新开始播放
         */
        void onReStartPlay();

        /**
         * 更改文件名
         *
         * @param id       id
         * @param fileName 文件名
         */
        void updateFileName(String id, String fileName);

        /**
         * 拖动方法
         *
         * @param seekBar
         */
        void onStopTrackingTouch(SeekBar seekBar);

        /**
         * 上传鸚鵡語音
         * @param id
         * @param fileName
         * @param voiceDecibelfileFile
         * @param pid
         * @param voiceAttribute
         */
        void onUpdateVoice (String id, String fileName, String voiceDecibelfileFile, String pid, String voiceAttribute);
    }

    /**
     * model VoiceActivity的Model实现该接口提供给Presenter调用
     */
    interface Model extends BaseModel {
        /**
         * 上传音频
         *
         * @param id                名字
         * @param voiceDecibelfileName           录音文件名
         * @param pid               鹦鹉编号
         * @param voiceAttribute    声音属性（1：公母2：年龄3:要求
         * @param voiceDecibelfileFile   录音文件
         * @param listener
         */
        void updateVoice(String id, String voiceDecibelfileName, String pid, String voiceAttribute, String voiceDecibelfileFile, HttpResponseListener<BaseObtain> listener);
    }

}
