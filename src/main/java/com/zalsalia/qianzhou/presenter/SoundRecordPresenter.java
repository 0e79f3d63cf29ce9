/*
 * Drives voice recording and playback for a view. Recording goes through the shared RecordManager:
 * initType picks the output folder, onInitRecordManage configures MP3 at 44100 Hz into that folder
 * and wires the recorder's listeners to the view, and onRecord and onStopRecord start, pause,
 * resume and stop it. A self-rescheduling runnable on the handler counts ticks into times and
 * pushes a formatted elapsed time to the view. Playback uses a MediaPlayer from MediaPlayerUtil;
 * onGetPosition reports progress and re-polls itself through the same handler every 500 ms while
 * isStart holds, and onAuditionFFT feeds spectrum data to the view during playback.
 */
package com.zalsalia.qianzhou.presenter;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.SoundRecordContract;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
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

/**
 * @Description 语言录制
 */

public class SoundRecordPresenter extends BasePresenter implements SoundRecordContract.ISoundRecordPresenter {

    Context context;
    SoundRecordContract.ISoundRecordView view;
    /**
     * A single RecordManager instance obtained through getInstance; onDestroy drops this
     * presenter's reference to it.
     */
    RecordManager recordManager = RecordManager.getInstance();
    public MediaPlayer mediaPlayer;
    private MediaPlayerUtil mediaPlayerUtil;
    private Visualizer visualizer;
    /**
     * Gates the playback poll: handleMessage calls onGetPosition only while this is true, so
     * pausePlay, stopPlay and release clearing it ends the 500 ms loop.
     */
    public boolean isStart = true;//是否正在播放
    /**
     * Written by onGetPosition on each poll; onReStartPlay rewinds only when it is true.
     */
    public boolean isFinish = false;//是否播放完成
    /**
     * Stays null until initType runs, and onInitRecordManage hands it to the recorder as its
     * folder, so initType has to be called first.
     */
    String filePath = null;

    public SoundRecordPresenter(SoundRecordContract.ISoundRecordView view, Context context) {
        this.context = context;
        this.view = view;
    }

    /**
     * Any type other than "1" selects the talk-voice folder; a null type throws on equals.
     */
    public void initType(String type) {
        if (type.equals("1")) {
            filePath = FileUtils.getRecord_voice_path();
        } else {
            filePath = FileUtils.getTalk_voice_path();
        }
        LogUtils.log("initType() type:" + type + ",filePath:" + filePath);
    }

    @Override
    public void onInitRecordManage() {
        // Resetting the tick counter makes each fresh setup start its displayed time from
        // 00:00:00.
        times = 0;

        recordManager.init(MyApplication.getApplication(), false);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);

        // Each setting is applied separately: the current config is read back from the manager,
        // one field is changed, and the result is passed to changeRecordConfig.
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
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                // Recorder errors reach the view first, then the log.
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
                // Only a non-empty file is reported to the view as a result; a zero-length file
                // produces just a warning toast and a log line.
                long length = FileUtils.getFileSize(result.getAbsolutePath());
                if (length > 0) {
                    LogUtils.log("录音文件成功：" + result.getAbsolutePath() + "   文件大小：" + FileUtils.getAutoFileOrFilesSize(result.getAbsolutePath()));
                    view.onRecordSuccess(result);
                } else {
                    ToastUtils.warning("无效录音文件");
                    LogUtils.log("无效录音文件：" + result.getAbsolutePath());
                }
            }
        });
        recordManager.setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
                // FFT frames from live recording are passed straight through for the view to draw.
                view.onFftData(data);
            }
        });
    }

    @Override
    public void onRecord(String type) {
        // Type codes: "0" starts, "1" pauses, "2" resumes; any other value is ignored.
        switch (type) {
            case "0":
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

    /**
     * 计算录音时间
     */
    StringBuilder mFormatBuilder = new StringBuilder();
    /**
     * The Formatter appends into mFormatBuilder, so the builder has to be emptied before each
     * format call or the texts would pile up.
     */
    Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    /**
     * Tells the runnable whether to keep queuing its next tick.
     */
    boolean startTime = false;
    /**
     * Tick counter; onGetRecordTimeSecond treats ten ticks as one second.
     */
    int times = 0;
    /**
     * Latch so onRecordTooLong is sent once when the limit is hit; onReRecord clears it.
     */
    public boolean maxLongMinute = false;

    @Override
    public void onStartTime(boolean startTime) {
        // Passing false only stops further queuing; a run already posted still fires, counts its
        // tick and then ends the chain. Each run is queued 96 ms after the previous one, so ten
        // ticks come to roughly a second.
        this.startTime = startTime;
        if (startTime) {
            handler.postDelayed(runnable, 96);
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * presenter. It carries both the timer runnable and the empty poll messages sent by
     * onGetPosition.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isStart) {
                onGetPosition();
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            times++;
            // The ticks split into tenths, seconds within a minute and whole minutes: times 1234
            // gives 4, 123 % 60 = 3 and 123 / 60 = 2, shown as "02:03:04".
            int second = times % 10;
            int minute = (times / 10) % 60;
            int hour = (times / 10) / 60;
            mFormatBuilder.setLength(0);
            String timeStr = mFormatter.format("%02d:%02d:%02d", hour, minute, second).toString();
            view.onRecordTime(timeStr);
            // From a third field of 10 on (6000 ticks), no branch queues another run, so the timer
            // stops; onRecordTooLong is sent only if startTime is set and the latch is still
            // clear.
            if (hour >= 10 && startTime && !maxLongMinute) {
                maxLongMinute = true;
                view.onRecordTooLong();
            } else if (hour < 10) {
                maxLongMinute = false;
                onStartTime(startTime);
            }
        }
    };

    @Override
    public int onGetRecordTimeSecond() {
        // Whole seconds, truncated: 59 ticks give 5.
        return times / 10;
    }

    @Override
    public void onIsAuditionAndSave() {
        // Audition and save are offered only after at least 10 ticks; shorter takes get no
        // callback.
        if (onGetRecordTimeSecond() > 0) {
            view.onCouldAuditionAndSaveSuccess();
        }
    }

    @Override
    public void onReRecord() {
        // The counter and the too-long latch are cleared before stopping, so the next take counts
        // from zero.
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
    public void setDataSource(String path) {
        // The player is created on demand, so a data source can be set without an earlier
        // initMediaPlayer call.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        mediaPlayerUtil.setDataSource(path);
    }

    @Override
    public void startPlay() {
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil.startPlay();
            isStart = true;
            // Starts the 500 ms progress poll at once; isStart is set first because the follow-up
            // handler messages check it.
            onGetPosition();
        }
    }

    @Override
    public void pausePlay() {
        // With isStart cleared, the poll message already queued does nothing, which ends the
        // progress loop.
        isStart = false;
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil.pausePlay();
        }
    }

    @Override
    public void stopPlay() {
        isStart = false;
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil.stopPlay();
        }
    }

    @Override
    public void onReStartPlay() {
        LogUtils.log("重新播放" + isFinish);
        // Only a finished playback is rewound to 0; mediaPlayer is used without a null check, so
        // it has to exist here.
        if (isFinish) {
            mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void release() {
        isStart = false;
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil.release();
        }
        // The Visualizer exists only after onAuditionFFT; it is disabled before release so capture
        // stops first.
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
        }
    }

    @Override
    public void onGetPosition() {
        int duration = mediaPlayer.getDuration();//总时长
        int seek = mediaPlayer.getCurrentPosition();//实时时间
        // The position is rounded up to the next multiple of 500 ms and capped at the duration.
        // With duration 5200: position 3100 becomes 3500, shown as 3 of 5 seconds, and another
        // poll is queued; position 5100 becomes 5500, is capped to 5200 and equals the duration,
        // so playback is reported finished.
        int secondDiff = seek % 500;
        if (secondDiff != 0) {
            seek = seek + (500 - secondDiff);
            if (seek > duration) {
                seek = duration;
            }
        }
        // These keep the rounded values in milliseconds for the view; seek and duration are then
        // cut to whole seconds for the text.
        int currentSecond = seek;
        int durationSecond = duration;

        seek = seek / 1000;
        duration = duration / 1000;

        String totalTime = TimeFormatUtils.getTimeString(duration);
        String currentTime = TimeFormatUtils.getTimeString(seek);
        // Playback counts as running only while the rounded position is below the duration and the
        // two texts differ. Otherwise the view gets the full duration as the position, and no
        // further poll is queued.
        if (currentSecond < durationSecond && !currentTime.equals(totalTime)) {
            LogUtils.log("没有播放完毕 :seek :" + seek + "   duration:" + duration + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            setIsPlayFinish(false);
            view.seekTo(currentSecond, durationSecond, currentTime, totalTime);
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            setIsPlayFinish(true);
            LogUtils.log("播放完毕 :seek :" + seek + "   duration:" + duration + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            view.playFinish(durationSecond, durationSecond, currentTime, totalTime);
        }
    }


    @Override
    public void setIsPlayFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            // SeekBar progress is used directly as a millisecond position, the same unit sent to
            // view.seekTo.
            mediaPlayer.seekTo(seekBar.getProgress());
            onGetPosition();
        }
    }

    @Override
    public void onAuditionFFT() {
        // Requires an existing player, since the Visualizer attaches to its audio session id. The
        // capture size is the largest allowed. The listener runs at half the maximum capture rate
        // with waveform capture off and FFT capture on, so only onFftDataCapture receives data.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // 采样长度
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                view.onFFTDataCapture(bytes);
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        visualizer.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Drops the view and this presenter's RecordManager reference; the manager itself is not
        // stopped here.
        view = null;
        if (recordManager != null) {
            recordManager = null;
        }
        System.gc();
    }
}
