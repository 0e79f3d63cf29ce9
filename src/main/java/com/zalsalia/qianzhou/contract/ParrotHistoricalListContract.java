/*
 * Declares the roles for a paged list of recorded voice items, with playback inside the list and
 * deletion. Only fetching a page of history and deleting by id reach the model. The remaining
 * presenter methods drive a media player and the list rows through the
 * BaseRecyclerViewAdapterHelper BaseViewHolder. Playback progress reaches the view as a percent,
 * an int position and two time strings, and onPlayFinish reports the end of playback.
 */
package com.zalsalia.qianzhou.contract;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.base.BaseParentPresenter;
import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.bean.ParrotListBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.util.List;

public interface ParrotHistoricalListContract {
    interface IParrotHistoricalListView extends BaseView {
        void getHistoryDataSuccess(ParrotListBean.VoiceBean voiceBen);

        void onSeek(int percent, int currentPosition, String currentTimeString, String duration);

        void deleteSuccess(List<HistoryVoiceBean> selectData);

        void onPlayFinish(int currentPosition, int duration, String time, String duration1);

        void resultFail(int failCode);
    }

    interface IParrotHistoricalListPresenter extends BaseParentPresenter {
        /**
         * The model counterpart takes a pageIndex and the user id in this order, plus an
         * OnHttpCallBack. A page comes back to the view as a ParrotListBean.VoiceBean.
         */
        void onGetHistoryData(int i, String userId);

        void onUpdateData();

        /**
         * The presenter takes a list of items, but the model's deleteIds takes one String id. The
         * selection has to be expressed as that id string before the model call. deleteSuccess
         * hands the same list type back to the view.
         */
        void onDeleteItem(List<HistoryVoiceBean> selectData);

        String onJudgeIsPlayReplayChangePause(HistoryVoiceBean historyVoiceBean, BaseViewHolder holder);

        void onInitMediaPlayer();

        String getNumberState(int position);

        void onRePlay();

        /**
         * Receives the click listener from the caller, so the presenter attaches it to the given
         * row.
         */
        void onExpectLoadVoice(HistoryVoiceBean historyVoiceBean, BaseViewHolder holder, View.OnClickListener onClickListener);

        void onDisposeLastItemUi(HistoryVoiceBean historyVoiceBean, BaseViewHolder holder);

        void onDisposeCurrentItemUi(HistoryVoiceBean historyVoiceBean, BaseViewHolder holder);

        void onSetDataSource(String url);

        void onStartPlay();

        String getTimeString(int currentTime);

        void onGetPlayPosition(SeekBar seekBar, TextView currentTime, TextView duration, int progress);

        void onPausePlay();

        boolean onJudeIsSameItem(HistoryVoiceBean historyVoiceBean, BaseViewHolder holder);

        void onChangeVocie();

        void onSetOnClickListener(BaseViewHolder holder, HistoryVoiceBean current);

        void onDisposeLastMediaPlayer(HistoryVoiceBean historyVoiceBean, BaseViewHolder holder);

        void onRelease();

        void onStopPlay();

        void onPutDownReresh();
    }

    interface IParrotHistoricalListModel {
        void getHistoryData(int pageIndex, String userId, OnHttpCallBack onHttpCallBack);

        void deleteIds(String id, OnHttpCallBack onHttpCallBack);
    }
}
