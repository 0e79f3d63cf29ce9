package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): the finished recording, on the main thread.
 */
public interface RecordResultListener {
    void onResult(File result);
}
