/*
 * Declares the roles for a list of recorded voices with inline playback. The model fetches history
 * by type and user id and deletes by an ids string. The presenter wraps those calls and also
 * drives a media player, with steps running from onInitMediaPlayer and onSetDataSource through
 * onStartPlay, pause and stop to onRelease. Row-level methods take a HistoryVoiceBean with its
 * BaseViewHolder, so the presenter can act on both the current row and the previously played row.
 */
package com.zalsalia.qianzhou.photo.contract;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.photo.base.BaseParentPresenter;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.photo.bean.ParrotListBean;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.util.List;

public interface ParrotHistoricalListContract {

    interface IParrotHistoricalListView extends BaseView {

        void getHistoryDataSuccess(ParrotListBean.VoiceBean bean);

        void deleteSuccess(List<HistoryVoiceBean> list);

        void onPlayFinish(int position, int total, String positionText, String totalText);

        void onSeek(int positionTotal, int position, String substring, String substring1);

        void resultFaild(String msg);
    }

    interface IParrotHistoricalListModel {

        void getHistoryData(int type, String userId,OnHttpCallBack callBack);

        /**
         * Takes ids as a single String, whereas the presenter's onDeleteItem takes a list of
         * HistoryVoiceBean items.
         */
        void deleteIds(String ids,OnHttpCallBack callBack);
    }

    interface IParrotHistoricalListPresenter extends BaseParentPresenter {

        void onGetHistoryData(int type, String userId);

        void onSetOnClickListener(BaseViewHolder holder, HistoryVoiceBean item);

        void onExpectLoadVoice(HistoryVoiceBean item, BaseViewHolder holder, View.OnClickListener onClickListener);

        boolean onJudeIsSameItem(HistoryVoiceBean item, BaseViewHolder holder);

        String onJudgeIsPlayReplayChangePause(HistoryVoiceBean item, BaseViewHolder holder);

        void onDisposeCurrentItemUi(HistoryVoiceBean item, BaseViewHolder holder);

        void onDisposeLastItemUi(HistoryVoiceBean item, BaseViewHolder holder);

        void onDisposeLastMediaPlayer(HistoryVoiceBean item, BaseViewHolder holder);

        void onDeleteItem(List<HistoryVoiceBean> list);

        void onChangeVocie();

        void onInitMediaPlayer();

        void onSetDataSource(String path);

        void onStartPlay();

        /**
         * Hands the presenter the SeekBar and both time TextViews directly, along with the
         * duration, instead of routing progress through a view callback.
         */
        void onGetPlayPosition(SeekBar seekBar, TextView currentPosition, TextView totalPosition, int mDuration);

        String getTimeString(int mDuration);

        void onUpdateData();

        void onRePlay();

        void onPutDownReresh();

        void onPausePlay();

        void onStopPlay();

        void onRelease();

        String getNumberState(int mDuration);
    }

}
