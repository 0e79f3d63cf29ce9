package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.recorder.mp3.Mp3Encoder;
import com.zlw.main.recorderlib.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in for RecordWav (com.zlw.main.recorderlib): records the microphone with AudioRecord on
 * a worker thread into recordDir/record_yyyyMMdd_HH_mm_ss.mp3, encoding as it reads. Pause stops
 * the microphone and resume goes on in the same file. States, sizes, FFT data, errors and the
 * result reach the listeners on the main thread.
 */
public class RecordHelper {
    private static final String TAG = "RecordHelper";
    private static final RecordHelper INSTANCE = new RecordHelper();

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private boolean showLog;
    private RecordStateListener recordStateListener;
    private RecordSoundSizeListener recordSoundSizeListener;
    private RecordResultListener recordResultListener;
    private RecordFftDataListener recordFftDataListener;

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordStateListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        recordSoundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        recordResultListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        recordFftDataListener = listener;
    }

    public synchronized void start(final RecordConfig config) {
        // Only IDLE lets a recording start here, while RecordWav's RecordHelper also starts from
        // STOP.
        if (state != RecordState.IDLE) {
            notifyError("A recording is still running: " + state);
            return;
        }
        File dir = new File(String.valueOf(config.getRecordDir()));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            notifyError("Cannot create the record folder " + dir);
            return;
        }
        String time = FileUtils.getNowString(new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE));
        final File file = new File(dir, "record_" + time + config.getFormat().getExtension());
        setState(RecordState.RECORDING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(config, file);
            }
        }, TAG).start();
    }

    public synchronized void pause() {
        if (state == RecordState.RECORDING) {
            setState(RecordState.PAUSE);
        }
    }

    public synchronized void resume() {
        if (state == RecordState.PAUSE) {
            setState(RecordState.RECORDING);
            notifyAll();
        }
    }

    public synchronized void stop() {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            setState(RecordState.STOP);
            notifyAll();
        }
    }

    private void record(RecordConfig config, File file) {
        int rate = config.getSampleRate();
        int encoding = config.getEncodingConfig();
        int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, encoding);
        AudioRecord audioRecord = null;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            if (minSize <= 0 || encoding != AudioFormat.ENCODING_PCM_16BIT) {
                throw new IOException("Unsupported recording settings: " + rate + " Hz, encoding " + encoding);
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, encoding, minSize * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("The microphone cannot be opened");
            }
            Mp3Encoder encoder = new Mp3Encoder(rate, out);
            short[] buffer = new short[minSize / 2];
            while (true) {
                synchronized (this) {
                    while (state == RecordState.PAUSE) {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                        wait();
                    }
                    if (state == RecordState.STOP) {
                        break;
                    }
                }
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.startRecording();
                }
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("Reading the microphone failed: " + read);
                }
                if (read > 0) {
                    encoder.encode(buffer, read);
                    notifySoundSize(buffer, read);
                    notifyFft(buffer, read);
                }
            }
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            encoder.finish();
        } catch (Exception e) {
            file.delete();
            notifyError(String.valueOf(e.getMessage()));
            setState(RecordState.IDLE);
            return;
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        setState(RecordState.FINISH);
        final File result = file;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordResultListener != null) {
                    recordResultListener.onResult(result);
                }
            }
        });
        setState(RecordState.IDLE);
    }

    private void setState(final RecordState newState) {
        state = newState;
        if (showLog) {
            Log.d(TAG, "state " + newState);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordStateListener != null) {
                    recordStateListener.onStateChange(newState);
                }
            }
        });
    }

    private void notifyError(final String error) {
        Log.e(TAG, error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordStateListener != null) {
                    recordStateListener.onError(error);
                }
            }
        });
    }

    /** Loudness in dB of the RMS of the samples (1 LSB = 0 dB). */
    private void notifySoundSize(short[] pcm, int count) {
        if (recordSoundSizeListener == null) {
            return;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        double rms = Math.sqrt(sum / count);
        final int db = rms < 1 ? 0 : (int) (20 * Math.log10(rms));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordSoundSizeListener != null) {
                    recordSoundSizeListener.onSoundSize(db);
                }
            }
        });
    }

    /** Radix-2 FFT over up to 1024 samples; magnitude of each bin, full scale = 127. */
    private void notifyFft(short[] pcm, int count) {
        if (recordFftDataListener == null || count < 2) {
            return;
        }
        int n = Integer.highestOneBit(Math.min(count, 1024));
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0, j = 0; i < n; i++) {
            re[j] = pcm[i];
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
                    int a = i + k, b = a + len / 2;
                    double tr = re[b] * wr - im[b] * wi, ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        final byte[] magnitudes = new byte[n / 2];
        for (int k = 0; k < n / 2; k++) {
            double m = Math.hypot(re[k], im[k]) / (n / 2) / 32768 * 127;
            magnitudes[k] = (byte) Math.min(127, (int) m);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordFftDataListener != null) {
                    recordFftDataListener.onFftData(magnitudes);
                }
            }
        });
    }
}
