/*
 * Records one audio clip and plays it back for a view. onInitRecordManage configures the recorder
 * library and forwards its errors, live FFT frames and finished files to the view, while a
 * self-reposting tick counts recording time in tenths of a second. For playback, MediaPlayerUtil
 * supplies a MediaPlayer, and a Handler loop polls its position every 500 ms while isStart is
 * true. onAuditionFFT streams the player's FFT through a Visualizer. onInitRecordManage must run
 * before onRecord, and setDataSource or initMediaPlayer must run before any call that touches the
 * player.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.RecordPillowtalkContract;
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

public class RecordPillowtalkPresenter extends BaseMvpPresenter<RecordPillowtalkContract.View> implements RecordPillowtalkContract.Presenter {
    RecordManager recordManager = RecordManager.getInstance();
    public MediaPlayer mediaPlayer;
    /**
     * Gate for the polling loop: handler messages reach onGetPosition only while it is true.
     * startPlay sets it; pausePlay, stopPlay and release clear it.
     */
    public boolean isStart = true;
    public boolean isFinsh = false;
    StringBuilder mFormatBuilder = new StringBuilder();
    /**
     * Writes into mFormatBuilder, which is why the tick empties the builder before each format;
     * otherwise each time string would be appended to the previous ones.
     */
    Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    boolean startTime = false;
    /**
     * Recording time in tenths of a second, one per tick posted about every 96 ms; only onReRecord
     * resets it.
     */
    int times = 0;
    private MediaPlayerUtil mediaPlayerUtil;
    private Visualizer visualizer;
    /**
     * Latched at 10 minutes so onRecordTooLong reaches the view once per recording.
     */
    public boolean maxLongMinute = false;

    @Override
    public void onInitRecordManage() {
        recordManager.init(MyApplication.getApplication(), false);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(44100));
        // Clips go under the app's private files directory plus Pillowtalk/qianzhou/;
        // getActivity() must already return the host here or this line throws.
        String dirPath = String.format(Locale.getDefault(), "%s/Pillowtalk/qianzhou/", (getActivity().getFilesDir().getAbsoluteFile()));
        recordManager.changeRecordDir(dirPath);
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
                // A zero-length file counts as a failed take: the user gets a warning toast and
                // the view receives no success callback.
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
    public void onRecord(String type) {
        // Codes: "0" start, "1" pause, "2" resume. Other strings do nothing, and a null string
        // throws NullPointerException from the switch.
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

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isStart) {
                onGetPosition();//获取进度
            }
        }
    };

    @Override
    public void onStartTime(boolean startTime) {
        this.startTime = startTime;
        if (startTime) {
            handler.postDelayed(runnable, 96);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: times 1234 gives tenths 4, seconds 123 % 60 = 3 and minutes 123 / 60 = 2,
            // shown as 02:03:04.
            times++;
            int millisecond = times % 10;
            int second = (times / 10) % 60;
            int minute = ((times / 10) / 60);
            mFormatBuilder.setLength(0);
            view.onRecordTime(mFormatter.format("%02d:%02d:%02d", minute, second, millisecond).toString());
            // At times 6000 the minute reaches 10. The view is warned once, and since neither
            // branch reposts, the chain ends there until onStartTime(true) is called again.
            if (minute >= 10 && startTime && !maxLongMinute) {
                maxLongMinute = true;
                view.onRecordTooLong();
            } else if (minute < 10) {
                maxLongMinute = false;
                onStartTime(startTime);
            }
        }
    };

    @Override
    public int onGetRecordTimeSecond() {
        return times / 10;
    }

    @Override
    public void onIsAuditionAndSave() {
        // Needs at least 10 ticks, since 9 ticks truncate to 0 seconds.
        if (onGetRecordTimeSecond() > 0) {
            view.onCouldAuditionAndSaveSuccess();
        }
    }

    @Override
    public void onReRecord() {
        // Counter and latch are cleared before stopping so the next take times from zero; the tick
        // chain itself is left to onStartTime.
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
    public void setDataSource(String filePath) {
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        mediaPlayerUtil.setDataSource(filePath);
    }

    @Override
    public void startPlay() {
        mediaPlayerUtil.startPlay();
        isStart = true;
        onGetPosition();//获取进度
    }

    @Override
    public void pausePlay() {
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
        LogUtils.log("重新播放" + isFinsh);
        if (isFinsh) {
            // Only rewinds when the last poll saw the end; starting playback again is left to the
            // caller.
            mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void release() {
        isStart = false;
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil.release();
        }
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
        }
    }

    @Override
    public void onGetPosition() {
        int durationSecond = mediaPlayer.getDuration();
        int currentSecond = mediaPlayer.getCurrentPosition();
        // Position is rounded up to the next 500 ms step and capped at the duration. 1230 ms
        // becomes 1500 ms, shown as 1 s; 4700 ms in a 4800 ms clip becomes 5000, capped to 4800.
        int tem = currentSecond % 500;
        if (tem != 0) {
            currentSecond = currentSecond + (1000 / 2 - tem);
            if (currentSecond > durationSecond) {
                currentSecond = durationSecond;
            }
        }
        int seek = currentSecond / 1000;
        int duration = durationSecond / 1000;
        String totalTime = TimeUtiles.getTimeString(duration);
        String currentTime = TimeUtiles.getTimeString(seek);
        // Finished when the rounded position reaches the duration or both formatted times match.
        // Only the unfinished branch queues the next poll 500 ms later.
        if (currentSecond < durationSecond && !currentTime.equals(totalTime)) {
            LogUtils.log("没有播放完毕 :seek :" + seek + "   duration:" + duration + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            setIsPlayFinsh(false);
            view.seekTo(currentSecond, durationSecond, currentTime, totalTime);
            handler.sendEmptyMessageDelayed(0, 1000 / 2);
        } else {
            setIsPlayFinsh(true);
            LogUtils.log("播放完毕 :seek :" + seek + "   duration:" + duration + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            view.playFinish(durationSecond, durationSecond, currentTime, totalTime);
        }
    }

    @Override
    public void setIsPlayFinsh(boolean isFinsh) {
        this.isFinsh = isFinsh;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is taken as a millisecond position. The immediate poll refreshes the labels and
        // restarts the loop unless the end was reached.
        mediaPlayer.seekTo(seekBar.getProgress());
        onGetPosition();//获取进度
    }

    @Override
    public void onAuditionFFT() {
        // Needs an existing player, since it attaches to the player's audio session; the capture
        // size is the largest the range allows.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // FFT only (waveform flag false, FFT flag true) at half the maximum capture rate; nothing
        // arrives before setEnabled(true).
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {
                    }

                    @Override
                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        view.ononFftDataCapture(bytes);
                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true);
        visualizer.setEnabled(true);
    }
}
