package com.zlw.main.recorderlib.recorder.listener;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): FFT magnitudes (0..127) of each read
 * buffer, one byte per frequency bin, on the main thread.
 */
public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
