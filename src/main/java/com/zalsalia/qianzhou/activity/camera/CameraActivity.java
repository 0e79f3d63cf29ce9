/*
 * Runs an android.hardware.Camera preview on a SurfaceView, takes a JPEG when the shutter is
 * tapped, then decodes and rotates it and swaps the camera layout for a crop layout in which
 * CropImageView frames the part to keep. On save, the crop is compressed into a file named by the
 * time under the image save folder and passed to onPictureCropped, which subclasses override to
 * upload or file the picture. A single camera handle, mCamera, is shared by all methods:
 * openCamera reuses or opens it and restarts the preview, and closeCamera releases it and sets it
 * to null. onPause, surfaceDestroyed, switching cameras and taking a picture all release it.
 */
package com.zalsalia.qianzhou.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Takes a photo with the camera (android.hardware.Camera, as the older PhotoCameraFragment did),
 * lets the user frame the part to keep (CropImageView, in place of PhotoShearFragment's frame) and
 * writes it as a JPEG into the image save folder. Started for a result (the head portrait,
 * request 10018): it answers RESULT_OK with the file's path in the extra "data" and as data.
 * The other camera screens extend it and only change what is done with the file.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static Intent buildIntent(Context context) {
        return new Intent(context, CameraActivity.class);
    }

    View camera_layout, shear_layout;
    SurfaceView photo_camera_sf;
    CropImageView iv_shear;
    SurfaceHolder mHolder;
    /**
     * Null whenever no camera is held; every use checks it first.
     */
    Camera mCamera;
    /**
     * Index passed to Camera.open, from 0 to getNumberOfCameras()-1; it is kept across closes, so
     * a reopen uses the same camera.
     */
    int mCameraId = 0;
    /** Degrees the JPEG must turn to stand as the preview shows it. */
    int mPictureRotation = 0;
    /**
     * Read by setupCamera on every openCamera to choose FLASH_MODE_ON or FLASH_MODE_OFF.
     */
    boolean isLampSwitch = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        camera_layout = findViewById(R.id.camera_layout);
        shear_layout = findViewById(R.id.shear_layout);
        photo_camera_sf = findViewById(R.id.photo_camera_sf);
        iv_shear = findViewById(R.id.iv_shear);
        mHolder = photo_camera_sf.getHolder();
        // With this callback, surface creation and resizing reattach the preview and loss of the
        // surface releases the camera.
        mHolder.addCallback(this);
        photo_camera_sf.setOnClickListener(this);
        findViewById(R.id.linear_camera_back).setOnClickListener(this);
        findViewById(R.id.photo_lamp_img).setOnClickListener(this);
        findViewById(R.id.photo_change_img).setOnClickListener(this);
        findViewById(R.id.photo_camera_img).setOnClickListener(this);
        findViewById(R.id.linear_shear_back).setOnClickListener(this);
        findViewById(R.id.tv_shear_save).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Opens the camera only while the camera layout is visible, so no preview starts behind
        // the crop screen.
        if (camera_layout.getVisibility() == View.VISIBLE) {
            openCamera();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Brought back to the front (REORDER_TO_FRONT) with the caller's new extras.
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent, and subclasses
        // reading extras such as "folderId" or "edition" would see the old values.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too quickly after the last one, so a double tap can't take two
        // pictures or switch cameras twice.
        if (PhotoCommon.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.linear_camera_back:
                finish();
                break;
            case R.id.photo_camera_sf:
                try {
                    if (mCamera != null)
                        mCamera.autoFocus(null);
                } catch (RuntimeException e) {
                    LogUtils.log("CameraActivity autoFocus:" + e.getMessage());
                }
                break;
            case R.id.photo_lamp_img:
                isLampSwitch = !isLampSwitch;
                // The held camera is reused: its preview is stopped, the new flash mode is applied
                // and the preview restarts.
                openCamera();
                break;
            case R.id.photo_change_img:
                // Cycles through the cameras: 0, 1, 0 with two of them.
                if (Camera.getNumberOfCameras() > 1) {
                    // The held camera is released before another is opened.
                    closeCamera();
                    mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
                    openCamera();
                }
                break;
            case R.id.photo_camera_img:
                // Refused while no preview runs, or while the last shot is still being taken.
                try {
                    if (mCamera != null) {
                        mCamera.takePicture(null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera) {
                                // The third argument of takePicture is the JPEG callback, so data
                                // holds compressed JPEG bytes.
                                showPicture(data);
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    LogUtils.log("CameraActivity takePicture:" + e.getMessage());
                }
                break;
            case R.id.linear_shear_back:// 重拍
                // Retake: showPicture released the camera, so openCamera opens a new one for the
                // preview.
                shear_layout.setVisibility(View.GONE);
                camera_layout.setVisibility(View.VISIBLE);
                openCamera();
                break;
            case R.id.tv_shear_save:
                // The file is named by System.currentTimeMillis() plus ".jpg" inside the image
                // save folder.
                String path = FileUtils.getImage_save_path() + System.currentTimeMillis() + ".jpg";
                Bitmap bitmap = iv_shear.getCropImage();
                // A null crop and a failed write give the same warning, and the crop screen stays
                // up so the user can save again.
                if (bitmap != null && writeJpeg(bitmap, path)) {
                    onPictureCropped(path);
                } else {
                    ToastUtils.warning(R.string.camera_picture_failed);
                }
                break;
        }
    }

    /**
     * What is done with the cropped picture; here it goes back to the caller.
     */
    protected void onPictureCropped(String path) {
        Intent data = new Intent();
        // The path goes out twice, as the "data" string extra and as a file Uri, so the caller can
        // read it either way.
        data.putExtra("data", path);
        data.setData(Uri.fromFile(new File(path)));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Called from the JPEG callback; the camera is released first so the crop screen holds none,
     * and it is reopened only when decoding fails.
     */
    private void showPicture(byte[] data) {
        closeCamera();
        Bitmap bitmap = null;
        if (data != null && data.length > 0) {
            // Sampled down so that the longer side stays near 2048 px.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass only reads the size into outWidth and outHeight; no pixels are
            // allocated.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // For example, a 4160x3120 JPEG gives 4160/2048 = 2 and decodes at about 2080x1560,
            // while 1920x1080 gives 0 by integer division and max raises it to 1; any longer side
            // under 4096 gives 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2048);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        if (bitmap == null) {
            ToastUtils.warning(R.string.camera_picture_failed);
            openCamera();
            return;
        }
        // Turns the bitmap so it stands as the preview showed it; with filter set to true the
        // rotated pixels are smoothed.
        if (mPictureRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(mPictureRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        camera_layout.setVisibility(View.GONE);
        shear_layout.setVisibility(View.VISIBLE);
        // The two sizes passed are 4/5 of the screen width and 3/5 of its height, for example 864
        // and 1152 on a 1080x1920 screen.
        iv_shear.setDrawable(new BitmapDrawable(mRes, bitmap),
                mRes.getDisplayMetrics().widthPixels * 4 / 5, mRes.getDisplayMetrics().heightPixels * 3 / 5);
    }

    /**
     * Compressed like the other saved pictures: quality drops by 10 until the file is at most
     * 200 KB, or 10 is reached.
     */
    private boolean writeJpeg(Bitmap bitmap, String path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // options is the JPEG quality; baos is reset on every pass, so it holds only the last
        // attempt.
        int options = 100;
        do {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        } while (baos.size() / 1024 > 200 && options >= 10);
        // try-with-resources closes the stream even when the write fails; any exception turns into
        // false, so the caller shows its warning.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(baos.toByteArray());
            return true;
        } catch (Exception e) {
            LogUtils.log("CameraActivity writeJpeg:" + e.getMessage());
            return false;
        }
    }

    /**
     * Opens the current camera if none is held, applies the parameters and (re)starts the preview
     * on the surface.
     */
    private void openCamera() {
        try {
            // Opens a camera only when none is held; otherwise the running preview is stopped so
            // that parameters and orientation can be set again.
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
            } else {
                mCamera.stopPreview();
            }
            setupCamera();
            mCamera.setPreviewDisplay(mHolder);
            // Orientation is set before startPreview, and the same call recomputes
            // mPictureRotation, which showPicture uses later.
            setCameraDisplayOrientation();
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtils.log("CameraActivity openCamera:" + e.getMessage());
            ToastUtils.warning(R.string.camera_open_failed);
        }
    }

    /**
     * Each mode is set only if the device lists it as supported, so setParameters is never given a
     * value the device didn't offer.
     */
    private void setupCamera() {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        String flashMode = isLampSwitch ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode))
            parameters.setFlashMode(flashMode);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus comes first and auto focus is the fallback; if neither is
        // listed, the device default stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mCamera.setParameters(parameters);
    }

    private void setCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = 0;
        // degrees is how far the display is turned from its natural orientation.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // A front camera is mirrored, so the preview turns the other way than the picture.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For example, a front camera with orientation 270 and the display at 0 gives a
            // picture rotation of 270 and a preview rotation of (360-270)%360 = 90.
            mPictureRotation = (info.orientation + degrees) % 360;
            mCamera.setDisplayOrientation((360 - mPictureRotation) % 360);
        } else {
            // For example, a back camera with orientation 90 and the display at 90 gives
            // (90-90+360)%360 = 0, so nothing turns; with the display at 0, both the preview and
            // the picture turn 90.
            mPictureRotation = (info.orientation - degrees + 360) % 360;
            mCamera.setDisplayOrientation(mPictureRotation);
        }
    }

    private void closeCamera() {
        // Does nothing when no camera is held, so onPause, surfaceDestroyed and showPicture can
        // all call it in any order.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // onResume has opened the camera before the surface existed; the preview is attached now.
        if (mCamera != null)
            openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each size change restarts the preview with the orientation worked out again; when no
        // camera is held, nothing opens, so the crop screen stays free of a camera.
        if (mCamera != null)
            openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no surface the preview can't show, so the camera is released.
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released whenever the screen leaves the foreground.
        closeCamera();
    }

    @Override
    protected void onPermissionSuccess() {

    }

    @Override
    protected void onPermissionFail() {

    }
}
