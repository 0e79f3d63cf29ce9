package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): the recording settings. Mono input; the
 * encoding must be AudioFormat.ENCODING_PCM_16BIT, the one the MP3 encoder takes.
 */
public class RecordConfig {
    private RecordFormat format = RecordFormat.MP3;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int sampleRate = 16000;
    private String recordDir;

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public void setFormat(RecordFormat format) {
        this.format = format;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    RecordFormat getFormat() {
        return format;
    }

    int getEncodingConfig() {
        return encodingConfig;
    }

    int getSampleRate() {
        return sampleRate;
    }

    String getRecordDir() {
        return recordDir;
    }

    public enum RecordFormat {
        /**
         * MP3 is the only format in this stub; RecordWav's RecordFormat also offers WAV and PCM.
         */
        MP3(".mp3");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        String getExtension() {
            return extension;
        }
    }
}
