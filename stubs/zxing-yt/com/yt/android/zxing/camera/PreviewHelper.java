/*
 * The setters, including setScanType, must run before onCreate, which fixes the decode hints,
 * starts the worker thread and registers for surface events. The camera opens only once both
 * resumed and surfaceReady hold, whichever of onResume or surfaceCreated comes last, and it closes
 * when either drops. Each frame reaches the worker through a one-shot callback. The main thread
 * re-arms that callback after a miss and drops results from a camera that has since closed.
 * onDestroy must come last, since it quits the worker thread.
 */
package com.yt.android.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the zxing wrapper com.yt.android.zxing: shows the back camera (android.hardware.Camera)
 * on the surface while resumed and decodes preview frames with zxing core on a worker thread.
 * The first code found goes to the listener on the main thread; decoding then waits for the
 * next onResume. Scan type 1 reads QR codes only, any other type every format zxing knows.
 */
public class PreviewHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "PreviewHelper";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private int scanType;
    private Activity activity;
    private SurfaceHolder surfaceHolder;
    private ViewfinderView viewfinderView;
    private OnDecodedResultListener onDecodedResultListener;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean surfaceReady;
    private boolean resumed;
    private boolean decoding;
    private boolean torch;

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setViewfinderView(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    public void setOnDecodedResultListener(OnDecodedResultListener listener) {
        this.onDecodedResultListener = listener;
    }

    public void onCreate() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (scanType == 1) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        surfaceHolder.addCallback(this);
        surfaceReady = surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid();
    }

    public void onResume() {
        resumed = true;
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
        openCamera();
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onDestroy() {
        onPause();
        surfaceHolder.removeCallback(this);
        if (decodeThread != null) {
            decodeThread.quit();
        }
    }

    public void openTorch() {
        setTorch(true);
    }

    public void closeTorch() {
        setTorch(false);
    }

    /** A short beep and vibration, as after a scan (needs the VIBRATE permission). */
    public void beepAndViravle() {
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, 300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null) {
            if (!decoding) {
                decoding = true;
                camera.setOneShotPreviewCallback(this);
            }
            return;
        }
        if (!resumed || !surfaceReady || Camera.getNumberOfCameras() == 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        try {
            camera = Camera.open(id);
            int degrees = 0;
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: break;
            }
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            setTorch(torch);
            decoding = true;
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera: " + e.getMessage());
            closeCamera();
        }
    }

    private void closeCamera() {
        decoding = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setTorch(boolean on) {
        torch = on;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera frameCamera) {
        if (frameCamera != camera || !decoding || data == null) {
            return;
        }
        final int width = previewSize.width;
        final int height = previewSize.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Result found = null;
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    found = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException | IllegalArgumentException e) {
                    // No code in this frame.
                } finally {
                    reader.reset();
                }
                final Result result = found;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (frameCamera != camera || !decoding) {
                            return;
                        }
                        if (result == null) {
                            camera.setOneShotPreviewCallback(PreviewHelper.this);
                        } else {
                            decoding = false;
                            if (onDecodedResultListener != null) {
                                onDecodedResultListener.onDecodedResult(result);
                            }
                        }
                    }
                });
            }
        });
    }
}
