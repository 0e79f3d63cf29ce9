package com.zlw.main.recorderlib.recorder.listener;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): the loudness of each read buffer in dB
 * (0 for silence, about 90 at full scale), on the main thread.
 */
public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
