/*
 * Drives a paged list of recorded voice items: it loads pages and deletes chosen items through the
 * model, and it plays recordings through one shared MediaPlayer. itemLast and helperLast remember
 * the row that last played. A tap on a row's play icon runs four steps in order (reset the old
 * row, rebuild the player if the row changed, update the icon, load the file), then decides
 * whether to play, pause, replay or switch. While playing, onGetPlayPosition reposts itself every
 * 500 ms through the handler to move the row's seek bar and times. onInitMediaPlayer has to run
 * before any playback call, because the player fields start null.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.VoiceListContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.VoiceHistoryModel;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.bean.ParrotListBean;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.TintUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.util.List;

public class VoiceHistoryPresenter extends BaseMvpPresenter<VoiceListContract.View> implements VoiceListContract.Presenter {
    private MediaPlayer mediaPlayer;
    private MediaPlayerUtil mediaPlayerUtil;
    /**
     * Tells polling whether to continue; only a tap that pauses clears it.
     */
    private boolean isPlaying = true;
    /**
     * Set once the current file is prepared; polling and seek-bar releases do nothing while it is
     * false.
     */
    private boolean isOnPrepared = false;
    /**
     * True while the user drags a seek bar, so polling does not move the progress under the
     * finger.
     */
    private boolean isSeekerTouch = false;
    private boolean isUpdate = false;

    /**
     * Item and row of the last tap that played; both are null until the first tap and again after
     * onUpdateData.
     */
    private HistoryVoiceBean itemLast;
    private BaseViewHolder helperLast;
    /**
     * Views of the playing row, kept so the runnable can keep updating them.
     */
    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onGetPlayPosition(seekBar, tvCurrentTime, tvTotalTime, 2);
        }
    };
    private VoiceHistoryModel model = new VoiceHistoryModel();


    @Override
    public void onGetHistoryData(int page, String user_type) {
        onShowLoading();
        model.getHistoryData(page, user_type, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew baseObtainNew) {
                LogUtils.log("获取历史数据:" + gson.toJson(baseObtainNew));
                if (baseObtainNew.isSuccess()) {
                    // Round-trips the untyped data through JSON to turn it into a VoiceBean; a
                    // non-success response leaves the view uncalled.
                    ParrotListBean.VoiceBean data = gson.fromJson(gson.toJson(baseObtainNew.data), ParrotListBean.VoiceBean.class);
                    view.getHistoryDataSuccess(data);
                }
            }

            @Override
            public void onResponseFailure(String information) {
                super.onResponseFailure(information);
            }

            @Override
            public void onResponseError(String information) {
                super.onResponseError(information);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }


    @Override
    public void onInitMediaPlayer() {
        mediaPlayerUtil = new MediaPlayerUtil();
        // mediaPlayer now points at the new instance, so a prepared listener set later in
        // onExpectLoadVoice attaches to this player.
        mediaPlayer = mediaPlayerUtil.init();
        mediaPlayerUtil.setMediaPlayerException(new MediaPlayerUtil.MediaPlayerException() {
            @Override
            public void mediaPlayerException(Exception e) {
                ToastUtil.showToast("播放器加载异常！");
            }
        });
    }

    @Override
    public void onSetDataSource(String file) {
        mediaPlayerUtil.setDataSource(file);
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
        // Cleared first so that polling and seeking stop touching the player being released.
        isOnPrepared = false;
        mediaPlayerUtil.release();

    }

    @Override
    public void onRePlay() {
        // The last row's bar goes back to 0 along with the player, so the replay check in
        // onJudgeIsPlayReplayChangePause no longer sees the end.
        mediaPlayer.seekTo(0);
        ((SeekBar) helperLast.getView(R.id.seekBar)).setProgress(0);
        mediaPlayerUtil.startPlay();

    }

    @Override
    public void onChangeVocie() {
        onStartPlay();
    }

    @Override
    public boolean onJudeIsSameItem(HistoryVoiceBean item, BaseViewHolder helper) {
        // Counts as the same row only when both the adapter position and the oid match, so a
        // recycled row showing another item is treated as different; itemLast is set together with
        // helperLast.
        return helperLast != null && helperLast.getAdapterPosition() == helper.getAdapterPosition() && itemLast.oid.equals(item.oid);
    }

    @Override
    public void onDisposeLastItemUi(HistoryVoiceBean item, BaseViewHolder helper) {
        if (!onJudeIsSameItem(item, helper)) {
            if (helperLast != null) {
                disposeLastItemUi();
            }

        }
    }

    private void disposeLastItemUi() {
        ImageView ivPlayLast = helperLast.getView(R.id.ivPlay);
        TintUtiles.tintDrawable(ivPlayLast, R.color.color_333, getActivity(), R.drawable.play);
        ((SeekBar) helperLast.getView(R.id.seekBar)).setProgress(0);
        ivPlayLast.setTag("0");
        helperLast.getView(R.id.relSeekbar).setVisibility(View.GONE);
    }

    @Override
    public void onDisposeLastMediaPlayer(HistoryVoiceBean item, BaseViewHolder helper) {
        // Rebuilds the player only when an earlier row exists and differs; the first tap uses the
        // player from onInitMediaPlayer.
        if (itemLast != null && helperLast != null) {
            if (!onJudeIsSameItem(item, helper)) {
                onRelease();
                onInitMediaPlayer();
            }
        }
    }

    @Override
    public void onExpectLoadVoice(HistoryVoiceBean item, BaseViewHolder helper, View.OnClickListener l) {
        // A new file has to be prepared before it can play: l runs from the prepared listener once
        // the duration is known, and the seek bar's max is set to that duration. For the same row
        // l runs at once.
        if (!onJudeIsSameItem(item, helper)) {
            onSetDataSource(item.file);
            isOnPrepared = false;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isOnPrepared = true;
                    isUpdate = false;
                    int allTime = mediaPlayer.getDuration();
                    int curTime = mediaPlayer.getCurrentPosition();

                    SeekBar seekBar = helper.getView(R.id.seekBar);
                    seekBar.setMax(allTime);
                    seekBar.setProgress(curTime);

                    // Passes null as the view; the listener built in onSetOnClickListener ignores
                    // its argument.
                    l.onClick(null);
                    LogUtils.log("预先加载完成！duration:" + allTime + "  currentPosition:" + curTime + "   file:" +
                            item.file);
                }
            });
        } else {
            l.onClick(null);
        }
    }

    @Override
    public void onDisposeCurrentItemUi(HistoryVoiceBean item, BaseViewHolder helper) {
        boolean isSame = onJudeIsSameItem(item, helper);
        ImageView ivPlay = helper.getView(R.id.ivPlay);
        // Tag 0 shows the play icon and tag 1 the replay icon in the main colour; on the same row
        // the tag toggles, and on a new row it goes straight to 1.
        if (isSame) {
            if (ivPlay.getTag().toString().equals("0")) {
                ivPlay.setTag("1");
                TintUtiles.tintDrawable(ivPlay, R.color.mainColor, getActivity(), R.drawable.replay);
            } else {
                ivPlay.setTag("0");
                TintUtiles.tintDrawable(ivPlay, R.color.color_333, getActivity(), R.drawable.play);
            }
        } else {
            TintUtiles.tintDrawable(ivPlay, R.color.mainColor, getActivity(), R.drawable.replay);
            ivPlay.setTag("1");
        }
        helper.getView(R.id.relSeekbar).setVisibility(View.VISIBLE);
    }

    @Override
    public String onJudgeIsPlayReplayChangePause(HistoryVoiceBean item, BaseViewHolder helper) {
        // Codes are 0 start, 1 pause, 2 replay and 3 switch file. This runs after
        // onDisposeCurrentItemUi has flipped the tag. Tapping one row three times: the first tap
        // sets tag 1 and returns 0, the second sets 0 and returns 1, and the third sets 1 and
        // returns 0 to resume, or 2 if the bar is at its max.
        String result = "0";
        if (!(itemLast == null && helperLast == null)) {
            if (onJudeIsSameItem(item, helper)) {
                if (helper.getView(R.id.ivPlay).getTag().toString().equals("0")) {
//当前播放
                    result = "1";
                } else {
                    SeekBar seekBar1 = helper.getView(R.id.seekBar);
                    if (seekBar1.getProgress() >= seekBar1.getMax()) {
//当前重播
                        result = "2";
                    }
                }
            } else {
//跟换播放文件
                result = "3";
            }
        }
        return result;
    }

    @Override
    public void onGetPlayPosition(SeekBar seekBar, TextView tvCurrentTime, TextView tvTotalTime, int way) {
        // Set by onUpdateData so that the next position update after a reset does nothing, then it
        // clears itself, or is cleared once a new file is prepared.
        if (isUpdate == true) {
//        已经更新了数据
            isUpdate = false;
            return;
        }
        if (!isOnPrepared) {
            return;
        }
        this.seekBar = seekBar;
        this.tvCurrentTime = tvCurrentTime;
        this.tvTotalTime = tvTotalTime;

        int currentSecond = mediaPlayer.getCurrentPosition();
        final int durationSecond = mediaPlayer.getDuration();


        // Rounds the position up to the next 500 ms step, capped at the duration: with a duration
        // of 3200, position 1230 becomes 1500, and 3100 becomes 3500, capped to 3200, which counts
        // as finished.
        Integer s = Integer.valueOf(currentSecond % 500);
        if (s != 0) {
            currentSecond = currentSecond + (500 - s);
            if (currentSecond > durationSecond) {
                currentSecond = durationSecond;
            }
        }

        LogUtils.log("currentSecond:" + currentSecond + "    durationSecond:" + durationSecond + "   s:" + s);

//设置当前获取到的时间
        String timeStr2 = getTimeString(durationSecond / 1000);//获取总时间的字符串形式

        String nextTime = getTimeString(currentSecond / 1000);//获取当前进度的字符串形式
        tvCurrentTime.setText(nextTime);
        tvTotalTime.setText(timeStr2);

//判断播放结束
        if (currentSecond >= durationSecond) {
            if (!isSeekerTouch) {
                seekBar.setProgress(durationSecond);
            }
            //切换播放状态
            ImageView ivPlay = helperLast.getView(R.id.ivPlay);
            ivPlay.setTag("1");
            ivPlay.performClick();

        } else {
            if (!isSeekerTouch) {
                seekBar.setProgress(currentSecond);
            }
            // Removing the pending poll first keeps only one queued, even though taps, seek
            // releases and the runnable all call this.
            if (isPlaying) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
        }
        // Updates the row's second total-time label when the stored duration text differs from the
        // player's duration.
        if (itemLast != null && !itemLast.duration.equals(timeStr2)) {
            helperLast.setText(R.id.tvTotalTime2, timeStr2);
        }
    }

    @Override
    public String getTimeString(int second) {
        String time = "";
        if (second >= 60) {
            int i = second / 60;
            int s = second % 60;
            String iStr = getNumberState(i);//获取数字字符串形式
            String sStr = getNumberState(s);
            time = iStr + ":" + sStr;
        } else {
            String s = getNumberState(second);
            time = "00:" + s;
        }
        return time;
    }

    @Override
    public String getNumberState(int num) {
        String result = Integer.toString(num);
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    @Override
    public void onSetOnClickListener(BaseViewHolder helper, HistoryVoiceBean item) {
        TextView tvCurrentTime = (TextView) helper.getView(R.id.tvCurrentTime);
        TextView tvTotalTime = (TextView) helper.getView(R.id.tvTotalTime);
        SeekBar seekBar = (SeekBar) helper.getView(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekerTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekerTouch = false;
                if (isOnPrepared) {
                    // The bar's progress is in milliseconds, matching the max set from the
                    // duration; the single update that follows refreshes the times and restarts
                    // polling if playing.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    onGetPlayPosition(seekBar, tvCurrentTime, tvTotalTime, 0);
                }
            }
        });

        helper.getView(R.id.ivPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                第一步：判断是否切换播放文件
                onDisposeLastItemUi(item, helper);
//                第二步：判断切换释放
                onDisposeLastMediaPlayer(item, helper);
//                第三步：控制当前item Ui
                onDisposeCurrentItemUi(item, helper);
//                第四步：如果切换文件就异步加载
                onExpectLoadVoice(item, helper, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
//               播放逻辑，重播逻辑、暂停逻辑
                        String result = onJudgeIsPlayReplayChangePause(item, helper);
                        // Reset before each decision; only the pause branch clears it, and only in
                        // that case is the position not polled.
                        isPlaying = true;
                        switch (result) {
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
                        // Recorded after the decision, so the check above still compares against
                        // the previous row.
                        itemLast = item;
                        helperLast = helper;
                        if (isPlaying) {
                            onGetPlayPosition(seekBar, tvCurrentTime, tvTotalTime, 1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onUpdateData() {
        // Acts only if something was played: it resets the old row, rebuilds the player and
        // forgets the row, so the next tap behaves as a first play.
        if (itemLast != null) {
            isUpdate = true;
            handler.removeCallbacks(runnable);
            disposeLastItemUi();
            onRelease();
            onInitMediaPlayer();
            itemLast = null;
            helperLast = null;


        }
    }

    @Override
    public void onDeleteItem(List<HistoryVoiceBean> data) {
        // An empty list returns before loading is shown, which also keeps the trailing-comma trim
        // from running on an empty string.
        if (data.size() == 0) {
            return;
        }
        onShowLoading();
        String ids = "";
        for (int i = 0; i < data.size(); i++) {
            // Ids 3 and 7 build "3,7,", and the substring then drops the last comma to give "3,7".
            ids += data.get(i).getId() + ",";
        }
        ids = ids.substring(0, ids.length() - 1);

        LogUtils.log("ids: " + ids);
        model.deleteIds(ids, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew baseObtainNew) {
                if (baseObtainNew.isSuccess()) {
                    // The view receives the same list that was sent, so it can remove those rows.
                    view.deleteSuccess(data);
                } else {
                    ToastUtil.warning(baseObtainNew.getMsg());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
            }
        });
    }

    @Override
    public void onPutDownReresh() {

    }
}
