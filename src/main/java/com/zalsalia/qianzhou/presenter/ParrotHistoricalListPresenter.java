/*
 * Presents a paged history of recorded voice clips and drives the playback of one clip at a time
 * inside the list rows. Loading and deleting go through the model, and the results go to the view.
 * One shared MediaPlayer serves all rows. The last clicked row and item (`itemLast`, `helperLast`)
 * decide whether a click pauses, replays or switches clips. Each row's play icon carries a tag,
 * "0" shown as play and "1" shown as replay. A Handler polls the player every 500 ms to move that
 * row's seek bar and time labels until the clip ends or playback pauses.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.bean.ParrotListBean;
import com.zalsalia.qianzhou.contract.ParrotHistoricalListContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.ParrotHistoricalListModel;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.TintUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.List;

public class ParrotHistoricalListPresenter extends BasePresenter implements ParrotHistoricalListContract.IParrotHistoricalListPresenter {


    ParrotHistoricalListContract.IParrotHistoricalListView view;
    ParrotHistoricalListModel model;
    Context mContext;
    /**
     * Item and view holder of the row that last ran through the play click; both stay null until
     * the first click and are cleared again by onUpdateData.
     */
    private HistoryVoiceBean itemLast;
    private BaseViewHolder helperLast;

    private MediaPlayer mediaPlayer;
    private MediaPlayerUtil mediaPlayerUtil;
    /**
     * When false, onGetPlayPosition stops rescheduling its 500 ms poll; a pause click sets it to
     * false.
     */
    private boolean isPlaying = true;
    /**
     * True only from the player's prepared callback until onRelease, and guards polling and
     * seeking so that position and duration are not read before loading finishes.
     */
    private boolean isOnPrepared = false;
    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    /**
     * Set while the user drags a seek bar, so that polling does not move the thumb under the
     * finger.
     */
    private boolean isSeekerTouch = false;


    public ParrotHistoricalListPresenter(ParrotHistoricalListContract.IParrotHistoricalListView view, Context context) {
        mContext = context;
        this.view = view;
        model = new ParrotHistoricalListModel();
    }

    @Override
    public void onPutDownReresh() {

    }

    @Override
    public void onGetHistoryData(int page, String equipletId) {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            model.getHistoryData(page, equipletId, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult data) {
                    LogUtils.log("获取历史数据:" + gson.toJson(data));
                    if (data.isSuccess()) {
                        // The payload is re-serialised and then parsed into the typed bean,
                        // because `data.data` arrives untyped.
                        ParrotListBean.VoiceBean voiceBean = gson.fromJson(gson.toJson(data.data), ParrotListBean.VoiceBean.class);
                        view.getHistoryDataSuccess(voiceBean);
                    } else {
                        view.resultFail(R.string.exception_failed);
                    }
                }

                @Override
                public void onError(String msg) {
                    LogUtils.log("获取历史数据:" + msg);
                    view.resultFail(R.string.network_failed);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }


    /**
     * 初始化播放器并监听异常
     */
    @Override
    public void onInitMediaPlayer() {
        mediaPlayerUtil = new MediaPlayerUtil();
        mediaPlayer = mediaPlayerUtil.init();
        mediaPlayerUtil.setMediaPlayerException(new MediaPlayerUtil.MediaPlayerException() {
            @Override
            public void mediaPlayerException(Exception e) {
                ToastUtils.showToast("播放器加载异常！");
            }
        });
    }

    @Override
    public void onSetDataSource(String url) {
        mediaPlayerUtil.setDataSource(url);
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
        isOnPrepared = false;
        mediaPlayerUtil.release();
    }

    @Override
    public void onRePlay() {
        // Rewinds the player and the row's bar to zero before restarting, which is used after a
        // clip has reached its end.
        mediaPlayer.seekTo(0);
        SeekBar seekBar = helperLast.getView(R.id.item_seekBar);
        seekBar.setProgress(0);
        mediaPlayerUtil.startPlay();
    }

    @Override
    public void onChangeVocie() {
        onStartPlay();
    }

    @Override
    public boolean onJudeIsSameItem(HistoryVoiceBean item, BaseViewHolder helper) {
        boolean isSame = false;
        if (helperLast != null ) {
            // Both checks are needed, because holders are recycled: the same adapter position can
            // hold a different item after scrolling, and the same item can move to another
            // position.
            if(helperLast.getAdapterPosition() == helper.getAdapterPosition() && itemLast.oid.equals(item.oid)){
                isSame = true;
            }
        }
        return isSame;
    }


    @Override
    public void onDisposeLastItemUi(HistoryVoiceBean item, BaseViewHolder helper) {
        // Only a click on a different row resets the previous row's icon and bar; clicking the
        // same row again leaves them to onDisposeCurrentItemUi.
        if (!onJudeIsSameItem(item, helper)) {
            if (helperLast != null) {
                disposeLastItemUi();
            }
        }
    }

    private void disposeLastItemUi() {
        ImageView iv = helperLast.getView(R.id.tv_voice_play);
        TintUtils.tintDrawable(iv, R.color.black, mContext, R.drawable.play);
        SeekBar seekBar = helperLast.getView(R.id.item_seekBar);
        seekBar.setProgress(0);
        iv.setTag("0");
    }


    @Override
    public void onDisposeLastMediaPlayer(HistoryVoiceBean item, BaseViewHolder helper) {
        if (itemLast != null && helperLast != null) {
            // Switching rows discards the old player and builds a new one, so `mediaPlayer` points
            // to a fresh instance before onExpectLoadVoice sets the new file on it.
            if (!onJudeIsSameItem(item, helper)) {
                onRelease();
                onInitMediaPlayer();
            }
        }
    }


    @Override
    public void onExpectLoadVoice(final HistoryVoiceBean item, final BaseViewHolder helper, final View.OnClickListener onClickListener) {
        // A new clip must finish loading before it can play, so the real click handling is
        // deferred to the prepared callback. For the same clip it runs at once.
        if (!onJudeIsSameItem(item, helper)) {
            onSetDataSource(item.file);
            isOnPrepared = false;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isOnPrepared = true; //预先加载完成
                    final int duration = mediaPlayer.getDuration();
                    final int currentPosition = mediaPlayer.getCurrentPosition();
                    final SeekBar seekBar = helper.getView(R.id.item_seekBar);
                    // The bar's range is in milliseconds, so bar progress can be passed straight
                    // to seekTo.
                    seekBar.setMax(duration);
                    seekBar.setProgress(currentPosition);
                    item.setDuration(duration + "");
                    // Runs the deferred click logic now that duration and position are valid.
                    onClickListener.onClick(null);
                    LogUtils.log("预先加载完成！duration:" + duration + "  currentPosition:" + currentPosition + "   file:" + item.file);

                }
            });
        } else {
            onClickListener.onClick(null);
        }
    }

    @Override
    public void onDisposeCurrentItemUi(HistoryVoiceBean item, BaseViewHolder helper) {
        boolean isSameItem = onJudeIsSameItem(item, helper);
        ImageView iv = helper.getView(R.id.tv_voice_play);
        // Clicking the current row toggles the tag ("0" to "1" shows replay, "1" to "0" shows
        // play). A new row always starts at "1". onJudgePlayReplayChangePause reads the tag after
        // this toggle.
        if (isSameItem) {
            if (iv.getTag().toString().equals("0")) {
                iv.setTag("1");
                TintUtils.tintDrawable(iv, R.color.mainColor, mContext, R.drawable.replay);
            } else {
                iv.setTag("0");
                TintUtils.tintDrawable(iv, R.color.black, mContext, R.drawable.play);
            }
        } else {
            TintUtils.tintDrawable(iv, R.color.mainColor, mContext, R.drawable.replay);
            iv.setTag("1");
        }
    }

    @Override
    public String onJudgeIsPlayReplayChangePause(HistoryVoiceBean item, BaseViewHolder helper) {
        // Returns "0" on the first click ever (nothing remembered), "3" for a different row, "1"
        // to pause when the toggled tag is "0", "2" to replay when the tag is "1" and the bar is
        // at its max, and otherwise "0" to resume.
        String type = "0"; //0 是初始状态
        if (itemLast != null || helperLast != null) {
            if (onJudeIsSameItem(item, helper)) {
                //这里做区分判断
                ImageView iv = helper.getView(R.id.tv_voice_play);
                if (iv.getTag().toString().equals("0")) {  //当前是暂停状态
                    type = "1";
                } else { //当前是播放状态
                    SeekBar seekBar = helper.getView(R.id.item_seekBar);
                    if (seekBar.getProgress() >= seekBar.getMax()) {//已播放完毕  执行重播
                        type = "2";
                    }
                }
            } else {
                //切换
                type = "3";
            }
        }
        return type;
    }


    @Override
    public void onGetPlayPosition(SeekBar seekBars, TextView currentTime, TextView totalTime, int type) {

        if (!isOnPrepared) {
            return;
        }
        seekBar = seekBars;
        tvCurrentTime = currentTime;
        tvTotalTime = totalTime;

        // Both values are in milliseconds despite the names.
        int currentSecond = mediaPlayer.getCurrentPosition();
        int durationSecond = mediaPlayer.getDuration();
        // 向上取整到 500 毫秒，不超过总时长
        int s = currentSecond % 500;
        if (s != 0) {
            int i = 500 - s;
            currentSecond = currentSecond + i;
            if (currentSecond > durationSecond) {
                currentSecond = durationSecond;
            }
        }

        LogUtils.log("currentSecond:" + currentSecond + "    durationSecond:" + durationSecond + "   s:" + s);
        String totalTimes = getTimeString(durationSecond / 1000);
        String currentTimes = getTimeString(currentSecond / 1000);


        tvCurrentTime.setText(currentTimes);
        tvTotalTime.setText(totalTimes);
        LogUtils.log("播放 :currentSecond :" + currentSecond + "   durationSecond:" + durationSecond + "   currentTime:" + currentTimes + "   totalTime:" + totalTimes);
        // At the end, the tag is forced to "1" and the icon is clicked. The toggle then sets the
        // tag to "0", the type resolves to "1" and playback pauses with the play icon. Because the
        // bar stays at its max, the next click flips the tag back to "1" and resolves to replay.
        if (currentSecond >= durationSecond) {
            if (!isSeekerTouch) {
                seekBar.setProgress(durationSecond);
            }
            ImageView view = helperLast.getView(R.id.tv_voice_play);
            view.setTag("1");
            view.performClick();
        } else {
            //设置当前播放的进度
            if (!isSeekerTouch) {
                seekBar.setProgress(currentSecond);
            }
            if (isPlaying) {
                // Reschedules itself through `runnable`, so one poll chain runs while playing.
                // Callers that start a new chain remove pending callbacks first where they could
                // overlap.
                handler.postDelayed(runnable, 500);
            }
        }


        if (itemLast != null) {
            // Refreshes the remembered row's total-time label whenever the item's stored duration
            // string differs from the formatted total.
            if (!itemLast.duration.equals(totalTimes)) {
                helperLast.setText(R.id.tv_total_time, totalTimes);
            }
        }
    }

    Handler handler = new Handler();
    /**
     * Re-runs the poll with the views that were captured by the last onGetPlayPosition call.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onGetPlayPosition(seekBar, tvCurrentTime, tvTotalTime,2);
        }
    };

    /**
     * 格式化时间
     */
    @Override
    public String getTimeString(int ss) {
        int s;
        String timeStr = "";
        // Input is whole seconds. For example, 125 gives "02:05" and 45 gives "00:45". The minutes
        // are not capped, so 6000 seconds gives "100:00".
        if (ss >= 60) {
            int m = ss / 60;
            s = ss % 60;
            String mr = getNumberState(m);
            String sr = getNumberState(s);
            timeStr = mr + ":" + sr;
        } else {
            s = ss;
            String sr = getNumberState(s);
            timeStr = "00:" + sr;
        }
        return timeStr;
    }

    /**
     * 获取格式化的数字
     */
    @Override
    public String getNumberState(int r) {
        String s = Integer.toString(r);
        // Pads single digits only, so 7 becomes "07" and 12 stays "12".
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }


    @Override
    public void onSetOnClickListener(final BaseViewHolder helper, final HistoryVoiceBean item) {
        final TextView currentTime = helper.getView(R.id.tv_current_time);
        final TextView totalTime = helper.getView(R.id.tv_total_time);
        final SeekBar seekBar = helper.getView(R.id.item_seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                isSeekerTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                isSeekerTouch = false;
                // Seeks to the dragged position, drops the queued poll so that two chains do not
                // run, and then polls at once to refresh the labels.
                if (isOnPrepared) {
                    mediaPlayer.seekTo(bar.getProgress());
                    handler.removeCallbacks(runnable);
                    onGetPlayPosition(seekBar,currentTime, totalTime, 0);
                }
            }
        });

        helper.getView(R.id.tv_voice_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. The previous row is reset while `helperLast` still refers to
                // it, and the player is recreated before the new file is set. `itemLast` and
                // `helperLast` are updated only after the type has been decided.
                onDisposeLastItemUi(item, helper);
                onDisposeLastMediaPlayer(item, helper);
                onDisposeCurrentItemUi(item, helper);
                onExpectLoadVoice(item, helper, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String type = onJudgeIsPlayReplayChangePause(item, helper);
                        // Assumes play. Only the pause branch turns polling off.
                        isPlaying = true;
                        switch (type) {
                            case "0":
                                onStartPlay();
                                LogUtils.log("播放");
                                break;
                            case "1":
                                onPausePlay();
                                isPlaying = false;
                                LogUtils.log("暂停");
                                break;
                            case "2":
                                onRePlay();
                                LogUtils.log("重播");
                                break;

                            case "3":
                                onChangeVocie();
                                LogUtils.log("跟换文件");
                                break;
                        }
                        // Remembers this row so that later clicks and polls compare against it and
                        // update it.
                        itemLast = item;
                        helperLast = helper;
                        if (isPlaying) {
                            onGetPlayPosition(seekBar,currentTime, totalTime, 1);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onUpdateData() {
        if (itemLast != null) {
            // Resets the playing row and the player, and drops any already queued poll.
            handler.removeCallbacks(runnable);
            disposeLastItemUi();
            onRelease();
            onInitMediaPlayer();

            // With both cleared, the next play click resolves to type "0" and starts fresh.
            itemLast = null;
            helperLast = null;
        }
    }


    /**
     * 删除选中的历史数据
     */
    @Override
    public void onDeleteItem(final List<HistoryVoiceBean> historyVoiceBean) {
        // An empty selection returns before the loading indicator appears, and also before
        // trimming an empty string.
        if (historyVoiceBean.size() == 0) return;
        view.onShowLoading();
        String ids = "";
        // Joins the ids with commas and then trims the trailing one. For example, ids 3 and 7 give
        // "3,7".
        for (int i = 0; i < historyVoiceBean.size(); i++) {
            ids += historyVoiceBean.get(i).getId() + ",";
        }
        ids = ids.substring(0, ids.length() - 1);
        LogUtils.log("ids: " + ids);
        model.deleteIds(ids, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult data) {
                if (data.isSuccess()) {
                    view.deleteSuccess(historyVoiceBean);
                } else {
                    view.resultFail(R.string.exception_failed);
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.log("删除历史数据:" + msg);
                view.resultFail(R.string.network_failed);
            }

            @Override
            public void onComplete() {
                view.onDismissLoading();
            }
        });

    }


    @Override
    public void onDestroy() {
        // Drops the view reference, so view callbacks must not run after this.
        view = null;
        System.gc();
    }
}
