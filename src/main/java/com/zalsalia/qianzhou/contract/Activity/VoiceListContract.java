package com.zalsalia.qianzhou.contract.Activity;

import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.base.BaseModel;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpView;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.bean.ParrotListBean;

import java.util.List;

/**
 * @desc: VoiceListActivity契约类
 */
public interface VoiceListContract {
    /**
     * view VoiceListActivity实现该接口提供给Presenter调用
     */
    interface View extends BaseMvpView {
        /**
         * 获取历史数据成功
         *
         * @param context 数据
         */
        void getHistoryDataSuccess(ParrotListBean.VoiceBean context);

        /**
         * 删除成功
         * @param billboardListBeans
         */
        void deleteSuccess(List<HistoryVoiceBean> billboardListBeans);

        /**
         * MediaPlayer播放音频ui更新的回调
         *
         * @param position        进度
         * @param duration        总进度
         * @param timeString      进度String
         * @param totalTimeString 总进度String */
        void onSeek(int position, int duration, String timeString, String totalTimeString);

        /**
         * play播放完成后操作ui更新的回调
         *
         * @param position
         * @param duration
         * @param timeString
         * @param totalTimeString
         */
        void onPlayFinish(int position, int duration, String timeString, String totalTimeString);
    }

    /**
     * Presenter
     */
    interface Presenter extends com.zalsalia.qianzhou.base.Mvp.Presenter<VoiceListContract.View> {
        /**
         * 返回一个时间段的字符串(比如1:05)
         *
         * @param time 某个时间的秒数
         * @return 1:05字符串
         */
        String getTimeString(int time);

        /**
         * 由position返回本地音频文件名的后缀数字
         * @param position
         * @return
         */
        String getNumberState(int position);

        /**
         * 点击历史记录其他item时调用该方法
         */
        void onChangeVocie();

        /**
         * 点击播放历史语音或者切换播放历史语音后要处理的逻辑
         * @param billboardListBean 当前item实体信息
         * @param holder            当前itemView
         */
        void onDisposeCurrentItemUi (HistoryVoiceBean billboardListBean, BaseViewHolder holder);

        /**
         * 再次点击之前点击过的播放item后要处理的逻辑
         * @param billboardListBean 当前item实体信息
         * @param holder            当前itemView
         */
        void onDisposeLastItemUi (HistoryVoiceBean billboardListBean, BaseViewHolder holder);

        /**
         * 当切换播放历史语音要处理的上一个视图的UI更新
         * @param billboardListBean 当前item实体信息
         * @param holder            当前itemView
         */
        void onDisposeLastMediaPlayer (HistoryVoiceBean billboardListBean, BaseViewHolder holder);

        /**
         * 判断当前正在播放这个点击这个item的回调是不是一个东西
         * @param billboardListBean 当前item实体信息
         * @param holder            当前itemView
         * @return 是否相等
         */
        boolean onJudeIsSameItem (HistoryVoiceBean billboardListBean, BaseViewHolder holder);

        /**
         * 点击历史记录item层内控件的设置监听
         * @param holder   holder
         * @param billboardListBean
         */
        void onSetOnClickListener (BaseViewHolder holder, HistoryVoiceBean billboardListBean);

        /**
         * 判断点击是播放还是暂停
         * @param billboardListBean 当前被点击
         * @param holder            当前itemView
         */
        String onJudgeIsPlayReplayChangePause (HistoryVoiceBean billboardListBean, BaseViewHolder holder);

        /**
         * 当预请求下来的网络录音有第一次播放时，进行初始化播放器
         * @param billboardListBean 当前被点击
         * @param holder            当前itemView
         * @param listener          底下ItemView点击事件
         */
        void onExpectLoadVoice (HistoryVoiceBean billboardListBean, BaseViewHolder holder, android.view.View.OnClickListener listener);

        /**
         * 初始化本地音频并设置路径
         * @param s 路径
         */
        void onSetDataSource (String s);

        /**
         * 对界面的进度条操作
         * @param treadmillProgress 进度条
         * @param nowTime           当前时刻
         * @param treadmillNO
         * @param position
         */
        void onGetPlayPosition (SeekBar treadmillProgress, TextView nowTime, TextView treadmillNO, int position);

        /**
         * 暂停播放
         */
        void onPausePlay ();

        /**
         * 重新开始播放
         */
        void onRePlay ();

        /**
         * 开始播放
         */
        void onStartPlay ();

        /**
         * 停止播放
         */
        void onStopPlay ();

        /**
         * 进行初始化
         */
        void onInitMediaPlayer ();

        /**
         * 释放掉
         */
        void onRelease ();

        /**
         * 获取历史数据
         *
         * @param page                页数
         * @param numberOrInformation 查询（0:    //鹦鹉编号 1:      //声音属性）
         */
        void onGetHistoryData(int page, String numberOrInformation);

        /**
         * 更新数据
         */
        void onUpdateData();

        /**
         * 刷新
         */
        void onPutDownReresh ();

        /**
         * 删除Item
         * @param list
         */
        void onDeleteItem (List<HistoryVoiceBean> list);
    }

    /**
     * model VoiceListActivity的Model实现该接口提供给Presenter调用
     */
    interface Model extends BaseModel {
        /**
         * 获取要求数据
         *
         * @param page                页数
         * @param numberOrInformation 查询（0:    //鹦鹉编号 1:      //声音属性）
         * @param listener            回调
         */
        void getHistoryData(int page, String numberOrInformation, HttpResponseListener listener);

        /**
         * 添加删除的id
         * @param ids id数据
         */
        void deleteIds(String ids, HttpResponseListener listener);
    }

}
