package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): the shared entry point. It keeps the
 * configuration and hands start/pause/resume/stop to {@link RecordHelper}, which records with
 * AudioRecord and encodes MP3 with jump3r (de.sciss:jump3r).
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordConfig currentConfig = new RecordConfig();

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * The application is ignored here and every call goes straight to RecordHelper; RecordWav
     * keeps it to drive recording through its RecordService.
     */
    public void init(Application application, boolean showLog) {
        RecordHelper.getInstance().setShowLog(showLog);
    }

    public void changeFormat(RecordConfig.RecordFormat recordFormat) {
        currentConfig.setFormat(recordFormat);
    }

    public RecordConfig getRecordConfig() {
        return currentConfig;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        currentConfig = recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        currentConfig.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        RecordHelper.getInstance().setRecordStateListener(listener);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        RecordHelper.getInstance().setRecordSoundSizeListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        RecordHelper.getInstance().setRecordResultListener(listener);
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        RecordHelper.getInstance().setRecordFftDataListener(listener);
    }

    public void start() {
        RecordHelper.getInstance().start(currentConfig);
    }

    public void pause() {
        RecordHelper.getInstance().pause();
    }

    public void resume() {
        RecordHelper.getInstance().resume();
    }

    public void stop() {
        RecordHelper.getInstance().stop();
    }
}
