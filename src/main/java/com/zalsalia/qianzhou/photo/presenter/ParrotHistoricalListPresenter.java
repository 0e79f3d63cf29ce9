/*
 * Drives the voice-history list: it loads and deletes history entries through
 * ParrotHistoricalListModel and plays one entry's clip at a time inside its list row. Network
 * callbacks report to the view and do nothing once onDestroy has cleared it. Each row's play
 * control runs a fixed chain of steps. It resets the previously played row, swaps in a fresh
 * player when the row changed, and updates this row's icon. It then prepares the clip and chooses
 * play, pause, replay or change. itemLast and helperLast remember the last row acted on, and a 500
 * ms Handler loop polls the player to drive the row's seek bar and time labels.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.photo.bean.ParrotListBean;
import com.zalsalia.qianzhou.photo.contract.ParrotHistoricalListContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.ParrotHistoricalListModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.TintUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.List;

public class ParrotHistoricalListPresenter extends BasePresenter implements ParrotHistoricalListContract.IParrotHistoricalListPresenter {

    Context context;
    Resources mRes;
    private MediaPlayerUtil mediaPlayerUtil;
    private HistoryVoiceBean itemLast;
    private BaseViewHolder helperLast;
    /**
     * Refers to the player that the current MediaPlayerUtil returned. It is replaced each time
     * onInitMediaPlayer runs, so listeners must be attached after any re-init.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The polling loop reschedules itself only while this is true. It is set false when the user
     * pauses and set true again on every play-control click.
     */
    private boolean isPlaying = true;
    /**
     * Set only in the prepared callback and cleared on release or a new data source. While it is
     * false, polling and seek-bar drags leave the player untouched.
     */
    private boolean isOnPrepared = false;
    private TextView tvCurrentTime, tvTotalTime;
    private SeekBar seekBar;
    /**
     * True while the user drags the item seek bar. It stops the poll from overwriting the thumb
     * position mid-drag.
     */
    private boolean isSeekerTouch = false;
    private boolean isUpdate = false;

    ParrotHistoricalListContract.IParrotHistoricalListView view;
    ParrotHistoricalListModel model;

    public ParrotHistoricalListPresenter(ParrotHistoricalListContract.IParrotHistoricalListView view, Context context) {
        this.context = context;
        this.mRes = context.getResources();
        this.view = view;
        model = new ParrotHistoricalListModel();
    }


    @Override
    public void onGetHistoryData(int fontType, String keyWord) {
        view.onShowLoading();
        // The result's data is turned back into JSON and parsed as ParrotListBean.VoiceBean with
        // the inherited gson. A failed result sends nothing to the view from this branch, and a
        // network failure shows the generic network_failed string.
        model.getHistoryData(fontType, keyWord, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult arg) {
                if (view == null) return;
                LogUtils.log("获取历史数据:" + gson.toJson(arg));
                if (arg.isSuccess()) {
                    ParrotListBean.VoiceBean voiceBean = gson.fromJson(gson.toJson(arg.data), ParrotListBean.VoiceBean.class);
                    view.getHistoryDataSuccess(voiceBean);
                }
            }

            @Override
            public void onFaild(String string) {
                if (view == null) return;
                LogUtils.log("获取历史数据:" + string);
                view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                if (view == null) return;
                view.onDismissLoading();
            }
        });
    }


    @Override
    public void onInitMediaPlayer() {
        mediaPlayerUtil = new MediaPlayerUtil();
        // Keeps a direct reference to the player for calls that MediaPlayerUtil does not wrap
        // here, such as seekTo, getDuration and setting the prepared listener.
        mediaPlayer = mediaPlayerUtil.init();
        mediaPlayerUtil.setMediaPlayerException(new MediaPlayerUtil.MediaPlayerException() {
            @Override
            public void mediaPlayerException(Exception e) {
                ToastUtil.showToast("播放器加载异常！");
            }
        });
    }

    @Override
    public void onSetDataSource(String path) {
        mediaPlayerUtil.setDataSource(path);
    }

    @Override
    public void onStartPlay() {
        mediaPlayerUtil.startPlay();
    }

    @Override
    public void onPausePlay() {
        mediaPlayerUtil.pausePlay();
    }

    @Override
    public void onStopPlay() {
        mediaPlayerUtil.stopPlay();
    }

    @Override
    public void onRelease() {
        // Cleared before release so a pending poll that fires afterwards returns early instead of
        // querying the released player.
        isOnPrepared = false;
        mediaPlayerUtil.release();
    }

    @Override
    public void onRePlay() {
        mediaPlayer.seekTo(0);
        // Resets the row's R.id.seekBar, which onJudgeIsPlayReplayChangePause reads to detect the
        // end. Without the reset, the next click would see progress at max and choose replay
        // again.
        SeekBar seekBar = helperLast.getView(R.id.seekBar);
        seekBar.setProgress(0);
        mediaPlayerUtil.startPlay();
    }

    @Override
    public void onChangeVocie() {
        onStartPlay();
    }

    @Override
    public boolean onJudeIsSameItem(HistoryVoiceBean item, final BaseViewHolder helper) {
        // Two rows match only when both the adapter position and the oid are equal. helperLast and
        // itemLast are always assigned together and cleared together, so a non-null helperLast
        // means itemLast is also set.
        if (helperLast != null && helperLast.getAdapterPosition() == helper.getAdapterPosition() && itemLast.oid.equals(item.oid)) {
            return true;
        }
        return false;
    }


    @Override
    public void onPutDownReresh() {

    }

    @Override
    public void onDisposeLastItemUi(HistoryVoiceBean item, BaseViewHolder helper) {
        // Clicking the same row again keeps its UI. Only a different row causes the old row's
        // icon, progress and seek-bar panel to be reset.
        if (!onJudeIsSameItem(item, helper)) {
            if (helperLast != null) {
                disposeLastItemUi();
            }
        }
    }

    private void disposeLastItemUi() {
        ImageView ivPlayBtn = helperLast.getView(R.id.ivPlay);
        TintUtiles.tintDrawable(ivPlayBtn, R.color.color_333, context, R.drawable.play);
        SeekBar seekBar = helperLast.getView(R.id.seekBar);
        seekBar.setProgress(0);
        // Tag "0" marks the row as not playing and showing the play icon; "1" marks it playing and
        // showing the replay icon.
        ivPlayBtn.setTag("0");
        helperLast.getView(R.id.relSeekbar).setVisibility(View.GONE);
    }

    @Override
    public void onDisposeLastMediaPlayer(HistoryVoiceBean item, BaseViewHolder helper) {
        if (itemLast != null && helperLast != null) {
            // Switching rows throws away the old player and builds a new one, so onExpectLoadVoice
            // sets its source and listener on a fresh instance. It must therefore run before
            // onExpectLoadVoice.
            if (!onJudeIsSameItem(item, helper)) {
                onRelease();
                onInitMediaPlayer();
            }
        }
    }


    @Override
    public void onExpectLoadVoice(final HistoryVoiceBean item, final BaseViewHolder helper,final View.OnClickListener onClickListener) {
        // For a new row, the callback fires only after asynchronous preparation completes. For the
        // same row, the player is already prepared, so the callback runs at once.
        if (!onJudeIsSameItem(item, helper)) {
            onSetDataSource(item.file);
            isOnPrepared = false;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isOnPrepared = true;
                    int durationSecond = mediaPlayer.getDuration();
                    int second = mediaPlayer.getCurrentPosition();
                    SeekBar seekBar = helper.getView(R.id.seekBar);
                    // Both seek bars use milliseconds as their unit, so progress can be passed
                    // straight to seekTo.
                    seekBar.setMax(durationSecond);
                    seekBar.setProgress(second);
                    SeekBar itemSeekBar = helper.getView(R.id.item_seekBar);
                    itemSeekBar.setMax(durationSecond);
                    onClickListener.onClick(null);
                    LogUtils.log("预先加载完成！duration:" + durationSecond + "  currentPosition:" + second + "   file:" + item.file);
                }
            });
        }else {
            onClickListener.onClick(null);
        }
    }

    @Override
    public void onDisposeCurrentItemUi(HistoryVoiceBean item, BaseViewHolder helper) {
        boolean isSame = onJudeIsSameItem(item, helper);
        ImageView ivPlayBtn = helper.getView(R.id.ivPlay);
        if (isSame) {
            // This toggles the tag before the play/pause decision reads it. A playing row with tag
            // "1" becomes "0", which the decision then reads as pause. An idle row with tag "0"
            // becomes "1", which leads to play or replay.
            if (ivPlayBtn.getTag().toString().equals("0")) {
                ivPlayBtn.setTag("1");
                TintUtiles.tintDrawable(ivPlayBtn, R.color.mainColor, context, R.drawable.replay);
            } else {
                ivPlayBtn.setTag("0");
                TintUtiles.tintDrawable(ivPlayBtn, R.color.color_333, context, R.drawable.play);
            }
        } else {
            TintUtiles.tintDrawable(ivPlayBtn, R.color.mainColor, context, R.drawable.replay);
            ivPlayBtn.setTag("1");
        }
        helper.getView(R.id.relSeekbar).setVisibility(View.VISIBLE);
    }


    @Override
    public String onJudgeIsPlayReplayChangePause(HistoryVoiceBean item, BaseViewHolder helper) {
        String state = "0";
        // The results are: "0" means start, "1" means pause, "2" means replay from the start, and
        // "3" means the clip changed. A same-row click with tag "1" that is not yet at the end
        // stays "0" and resumes playback.
        if (itemLast == null && helperLast == null) {
            /**
             * 初次加载或者全部刷新 - 播放
             */
            state = "0";
        } else {

            if (onJudeIsSameItem(item, helper)) {
                /**
                 * 当前点击的条目和上次点击的条目相同
                 */
                if (helper.getView(R.id.ivPlay).getTag().toString().equals("0")) {
                    /**
                     * 暂停
                     */
                    state = "1";
                } else {
                    SeekBar seekBar = helper.getView(R.id.seekBar);
                    // Reads R.id.seekBar, not the draggable item_seekBar. A clip counts as
                    // finished only when that bar's progress has reached the duration set in
                    // onPrepared.
                    if (seekBar.getProgress() >= seekBar.getMax()) {
                        /**
                         * 重播
                         */
                        state = "2";
                    }
                }
            } else {
                /**
                 * 换一个文件
                 */
                state = "3";
            }
        }
        return state;
    }

    /**
     * type = 1 播放
     * type = 0 其他操作
     *
     * @param type
     */
    @Override
    public void onGetPlayPosition(final SeekBar seekBar, final TextView tvCurrentTime, final TextView tvTotalTime, int type) {
        // When isUpdate is set, the next call returns once without rescheduling. onUpdateData
        // ends the polling loop by removing the pending 500 ms poll.
        if (isUpdate) {
            isUpdate = false;
            return;
        }
        if (!isOnPrepared) {
            return;
        }
        this.seekBar = seekBar;
        this.tvCurrentTime = tvCurrentTime;
        this.tvTotalTime = tvTotalTime;
        // Despite the names, both values are in milliseconds. The position is rounded up to the
        // next 500 ms step. For example, 1234 gives remainder 234 and becomes 1500, capped at the
        // duration.
        int durationMillisecond = mediaPlayer.getCurrentPosition();
        int durationSecond = mediaPlayer.getDuration();
        int currentSecond = durationMillisecond;
        int s = currentSecond % 500;
        if (!(s == 0)) {
            currentSecond = (currentSecond + 500 - s);
            if (currentSecond > durationSecond) {
                currentSecond = durationSecond;
            }
        }
        LogUtils.log("currentSecond:" + currentSecond + "    durationSecond:" + durationSecond + "   s:" + s);
        String durationTime = getTimeString(durationSecond / 1000);
        String currentTime = getTimeString(currentSecond / 1000);
        tvCurrentTime.setText(currentTime);//00:00
        tvTotalTime.setText(durationTime);//00:00
        // A clip is treated as finished once the rounded position reaches the duration or shows
        // the same mm:ss text. For example, with duration 10400, position 9800 rounds to 10000,
        // and both show "00:10", so playback ends here.
        if (currentSecond < durationSecond && !currentTime.equals(durationTime)) {
            //如果数据加载完成，跳转到指定进度
            if (!isSeekerTouch) seekBar.setProgress(currentSecond);
            if (isPlaying) {
                // Each call schedules at most one further poll, so the loop stops on its own when
                // paused, finished or unprepared.
                handler.postDelayed(runnable, 500);
            }
        } else {
            if (!isSeekerTouch) seekBar.setProgress(durationSecond);
            //播放完毕
            View ivPlay = helperLast.getView(R.id.ivPlay);
            ivPlay.setTag("1");
            ivPlay.performClick();
        }
        // Keeps the row's stored duration label in step with the length the player actually
        // reports.
        if (itemLast != null && !itemLast.duration.equals(durationTime)) {
            helperLast.setText(R.id.tvTotalTime2, durationTime);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, and
     * the runnable re-polls on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the views saved by the last poll, because the runnable has no row of its own.
            onGetPlayPosition(seekBar, tvCurrentTime, tvTotalTime, 2);
        }
    };


    @Override
    public String getTimeString(int second) {
        String time;
        // Minutes are not wrapped into hours. For example, 75 gives "01:15" and 3725 gives
        // "62:05".
        if (second >= 60) {
            int minute = second / 60;
            int s = second % 60;
            time = getNumberState(minute) + ":" + getNumberState(s);
        } else {
            time = "00:" + getNumberState(second);
        }
        return time;
    }

    @Override
    public String getNumberState(int number) {
        String source = Integer.toString(number);
        // Pads single-digit values only. For example, 7 gives "07", while 12 and 125 stay
        // unchanged.
        if (source.length() == 1) {
            return "0" + source;
        } else {
            return source;
        }
    }

    @Override
    public void onSetOnClickListener(final BaseViewHolder helper, final HistoryVoiceBean item) {
        final TextView tvCurrentTime = helper.getView(R.id.tv_current_time);
        final TextView tvTotalTime = helper.getView(R.id.tv_total_time);
        final SeekBar itemSeekBar = helper.getView(R.id.item_seekBar);
        itemSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekerTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekerTouch = false;
                if (isOnPrepared) {
                    // Seeking and then removing the pending poll before polling at once keeps a
                    // single 500 ms loop running. Polling immediately also makes the labels jump
                    // to the new position.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    handler.removeCallbacks(runnable);
                    onGetPlayPosition(itemSeekBar, tvCurrentTime, tvTotalTime, 0);
                }

            }
        });

        helper.getView(R.id.tv_voice_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: reset the old row, replace the player, toggle this row's tag,
                // then prepare. The play/pause decision runs last and depends on the tag and
                // player set by the earlier steps.
                onDisposeLastItemUi(item, helper);
                onDisposeLastMediaPlayer(item, helper);
                onDisposeCurrentItemUi(item, helper);
                onExpectLoadVoice(item, helper, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = onJudgeIsPlayReplayChangePause(item, helper);
                        isPlaying = true;
                        switch (type) {
                            case "0":
                                //播放
                                onStartPlay();
                                LogUtils.log("播放");
                                break;
                            case "1":
                                //暂停
                                onPausePlay();
                                isPlaying = false;
                                LogUtils.log("暂停");
                                break;
                            case "2":
                                //重播
                                onRePlay();
                                LogUtils.log("重播");
                                break;
                            case "3":
                                //换歌曲
                                onChangeVocie();
                                LogUtils.log("跟换文件");
                                break;
                        }
                        // Recorded only after the decision, so onJudgeIsPlayReplayChangePause
                        // still compares against the previously clicked row.
                        itemLast = item;
                        helperLast = helper;
                        // Starts a fresh poll only when not pausing. A pause lets the existing
                        // loop stop at its next tick, because isPlaying is now false.
                        if (isPlaying) {
                            onGetPlayPosition(itemSeekBar, tvCurrentTime, tvTotalTime, 1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onUpdateData() {
        // Does nothing when no row has played yet. Otherwise it stops polling, resets the old row
        // and player, and forgets the last row, so the next click is treated as a first play.
        if (itemLast != null) {
            handler.removeCallbacks(runnable);
            disposeLastItemUi();
            onRelease();
            onInitMediaPlayer();
            itemLast = null;
            helperLast = null;
        }
    }


    @Override
    public void onDeleteItem(final List<HistoryVoiceBean> historyVoiceBean) {
        // Returning early on an empty list also keeps the trailing-comma trim below from running
        // on an empty string.
        if (historyVoiceBean.size() == 0) return;
        view.onShowLoading();
        String ids = "";
        for (int i = 0; i < historyVoiceBean.size(); i++) {
            // Joins the ids with commas and strips the last one. For example, ids 3 and 7 give
            // "3,7," and then "3,7".
            ids = ids + historyVoiceBean.get(i).getId() + ",";
        }
        ids = ids.substring(0, ids.length() - 1);
        LogUtils.log("ids: " + ids);
        model.deleteIds(ids, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult arg) {
                if (view == null) return;
                if (arg.isSuccess()) {
                    // On success, the same list passed in is handed back so the view can remove
                    // exactly those rows.
                    view.deleteSuccess(historyVoiceBean);
                }
            }

            @Override
            public void onFaild(String string) {
                if (view == null) return;
                LogUtils.log("删除历史数据:" + string);
                view.resultFaild(mRes.getString(R.string.network_failed));
            }

            @Override
            public void onComplete() {
                if (view == null) return;
                view.onDismissLoading();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Clearing the view makes every pending network callback above return early instead of
        // touching a closed screen.
        view = null;
        System.gc();
    }
}
