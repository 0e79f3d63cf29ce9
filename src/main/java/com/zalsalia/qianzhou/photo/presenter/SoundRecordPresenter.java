/*
 * Records voice to MP3 through RecordManager and plays recordings back with a MediaPlayer taken
 * from MediaPlayerUtil, reporting both to the view. initType must run before onInitRecordManage,
 * because the latter hands filePath to changeRecordDir and registers listeners that pass errors,
 * non-empty result files and FFT bytes to the view. Recording time is counted by runnable, which
 * re-posts itself about every tenth of a second while startTime is true. Playback progress is
 * polled by onGetPosition, which re-arms handler every 500 ms while isStart is true and sets
 * isFinsh for onReStartPlay.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.contract.SoundRecordContract;
import com.zalsalia.qianzhou.photo.utils.FileUtils;
import com.zalsalia.qianzhou.utils.FileUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.TimeUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class SoundRecordPresenter extends BasePresenter implements SoundRecordContract.ISoundRecordPresenter {

    Context context;
    SoundRecordContract.ISoundRecordView view;

    RecordManager recordManager;

    /**
     * isStart gates the 500 ms progress polling in handler; isFinsh holds whether the latest poll
     * saw playback at its end.
     */
    public boolean isStart = true, isFinsh = false;

    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    /**
     * startTime keeps the record timer chaining; times counts timer ticks, each read as a tenth of
     * a second, so 25 ticks show as 00:02:05.
     */
    boolean startTime = false;
    int times = 0;
    /**
     * Set once the timer reaches ten minutes, so onRecordTooLong is sent once per run; cleared by
     * onReRecord.
     */
    public boolean maxLongMinute = false;
    String filePath;
    private MediaPlayerUtil mediaPlayerUtil;
    public MediaPlayer mediaPlayer;
    private Visualizer visualizer;

    public SoundRecordPresenter(SoundRecordContract.ISoundRecordView view, Context context) {
        recordManager = RecordManager.getInstance();
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        this.context = context;
        this.view = view;
    }

    /**
     * Any value other than "1" selects the talk directory.
     */
    public void initType(String type) {
        if (type.equals("1")) {
            filePath = FileUtils.RECORD_VOICE_PATH;
        } else {
            filePath = FileUtils.TALK_VOICE_PATH;
        }
    }

    @Override
    public void onInitRecordManage() {
        // Resetting the tick count makes a new session start at 00:00:00.
        times = 0;
        recordManager.init(MyApplication.getApplication(), false);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        // Each change reads the current config, modifies it and passes it back, so the settings
        // build on one another.
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(44100));
        recordManager.changeRecordDir(filePath);
        recordManager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                switch (state) {
                    case PAUSE:
                        LogUtils.log("onStateChange:暂停中");
                        break;
                    case IDLE:
                        LogUtils.log("onStateChange:空闲中");
                        break;
                    case RECORDING:
                        LogUtils.log("onStateChange:录音中");
                        break;
                    case STOP:
                        LogUtils.log("onStateChange:停止");
                        break;
                    case FINISH:
                        LogUtils.log("onStateChange:录音结束");
                        break;
                }
            }

            @Override
            public void onError(String error) {
                view.onRecordError(error);
                LogUtils.error("异常:error" + error);
            }
        });
        recordManager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
            }
        });
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // A zero-size file counts as invalid: the user is warned and the view gets no
                // success call.
                if (FileUtil.getFileSize(result.getAbsolutePath()) > 0) {
                    LogUtils.log("录音文件成功：" + result.getAbsolutePath() + "   文件大小：" + FileUtil.getAutoFileOrFilesSize(result.getAbsolutePath()));
                    view.onRecordSuccess(result);
                } else {
                    ToastUtil.warning("无效录音文件");
                    LogUtils.log("无效录音文件：" + result.getAbsolutePath());
                }
            }
        });
        recordManager.setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
                view.onFftData(data);
            }
        });

    }

    @Override
    public void onRecord(String switchIndex) {
        // "0" starts, "1" pauses, "2" resumes; any other string does nothing.
        switch (switchIndex) {
            case "0"://录音
                recordManager.start();
                break;
            case "1":
                recordManager.pause();
                break;
            case "2":
                recordManager.resume();
                break;

        }
    }

    @Override
    public void onStopRecord() {
        recordManager.stop();
    }

    @Override
    public void onStartTime(boolean isStart) {
        // Passing false posts nothing, but a tick already posted still runs once, counts, and then
        // stops chaining because it re-posts through this method with false.
        this.startTime = isStart;
        if (isStart) {
            handler.postDelayed(runnable, 96);
        }
    }

    //获取录音的时间
    @Override
    public int onGetRecordTimeSecond() {
        // Integer division: 25 ticks give 2 seconds, fewer than ten ticks give 0.
        return times / 10;
    }

    @Override
    public void onIsAuditionAndSave() {
        // Under one whole second the view is not told that audition and save are possible.
        if (onGetRecordTimeSecond() > 0)
            view.onCouldAuditionAndSaveSuccess();
    }

    @Override
    public void onReRecord() {
        times = 0;
        maxLongMinute = false;
        onStopRecord();
    }

    @Override
    public void initMediaPlayer() {
        mediaPlayerUtil = new MediaPlayerUtil();
        mediaPlayer = mediaPlayerUtil.init();
    }

    @Override
    public void setDataSource(String url) {
        // Creates the player on demand, so a data source can be set before initMediaPlayer is
        // called.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        mediaPlayerUtil.setDataSource(url);
    }

    @Override
    public void startPlay() {
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil.startPlay();
            // isStart is set before the first poll so handler keeps re-polling.
            isStart = true;
            onGetPosition();
        }
    }

    @Override
    public void pausePlay() {
        isStart = false;
        if (mediaPlayerUtil != null)
            mediaPlayerUtil.pausePlay();
    }

    @Override
    public void stopPlay() {
        isStart = false;
        if (mediaPlayerUtil != null)
            mediaPlayerUtil.stopPlay();
    }

    @Override
    public void onReStartPlay() {
        LogUtils.log("重新播放" + isFinsh);
        // Only rewinds when the last poll found playback finished; it does not start playback.
        if (isFinsh) {
            mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void release() {
        isStart = false;
        if (mediaPlayerUtil != null)
            mediaPlayerUtil.release();
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
        }
    }

    @Override
    public void onGetPosition() {//定时获取播放的位置

        int durationSecond = mediaPlayer.getDuration();
        int currentSecond = mediaPlayer.getCurrentPosition();

        // Rounds the position up to the next multiple of 500 ms, capped at the duration: 1200 of
        // 3000 becomes 1500 and shows 1 s of 3 s.
        if (currentSecond % 500 != 0) {
            currentSecond = currentSecond + (500 - currentSecond % 500);
            if (currentSecond > durationSecond) {
                currentSecond = durationSecond;
            }
        }
        int duration = currentSecond / 1000;//当前的进度（单位为秒）
        int totalTime = durationSecond / 1000;//总共的进度（单位秒）
        String currentTime = TimeUtiles.getTimeString(duration);//当前的时间
        String totalTimes = TimeUtiles.getTimeString(totalTime);//总共的时间
        // Also finished when the whole-second strings match: 2100 of 2900 rounds to 2500, both
        // give 2 s, so the last partial second counts as played.
        if (currentSecond >= durationSecond || currentTime.equals(totalTimes)) {//播放结束

            setIsPlayFinsh(true);
            LogUtils.log("播放完毕 :seek :" + duration + "   duration:" + totalTime + "   currentTime:" + currentTime + "   totalTime:" + totalTimes + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            // Duration is sent as both position and maximum so the view shows a full bar.
            view.playFinish(durationSecond, durationSecond, currentTime, totalTimes);

        } else {
            setIsPlayFinsh(false);
            LogUtils.log("没有播放完毕 :seek :" + duration + "   duration:" + totalTime + "   currentTime:" + currentTime + "   totalTime:" + totalTimes + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            view.seekTo(currentSecond, durationSecond, currentTime, totalTimes);
            // The next poll runs only if isStart is still true, so pausePlay, stopPlay and release
            // end this chain.
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void setIsPlayFinsh(boolean boo) {
        isFinsh = boo;
    }


    //拖动音频播放进度条的位置
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            // Seek bar progress is used as milliseconds, the same unit sent to the view through
            // seekTo.
            mediaPlayer.seekTo(seekBar.getProgress());
            onGetPosition();
        }
    }


    @Override
    public void onAuditionFFT() {

        // Attaches to the player's audio session, so the player must already exist; captures at
        // the largest size and half the maximum rate, FFT only.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer,
                                                      byte[] bytes, int samplingRate) {

                    }

                    public void onFftDataCapture(Visualizer visualizer,
                                                 byte[] fft, int samplingRate) {
                        view.ononFftDataCapture(fft);
                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true);

        visualizer.setEnabled(true);

    }

    @Override
    public void onDestroy() {
        // Drops the view reference.
        view = null;
        System.gc();
    }


    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * presenter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isStart)
                onGetPosition();
        }
    };


    /**
     * Each tick is posted with a 96 ms delay as an approximate tenth of a second; times = 615
     * gives minutes 1, seconds 1, tenths 5, shown as "01:01:05".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            times++;
            int ms = times % 10;//十分之一秒
            int ss = times / 10 % 60;//秒
            int mi = times / 10 / 60;//分
            // Clears the shared builder so the formatter's output holds only this tick's text.
            mFormatBuilder.setLength(0);

            view.onRecordTime(mFormatter.format("%02d:%02d:%02d", mi, ss, ms).toString());

            // At ten minutes with the timer active the view is told once and nothing is re-posted,
            // so counting stops; while maxLongMinute is already true neither branch runs.
            if (mi >= 10 && startTime && !maxLongMinute) {
                maxLongMinute = true;
                view.onRecordTooLong();
            } else if (mi < 10) {
                maxLongMinute = false;
                onStartTime(startTime);
            }

        }
    };

}
