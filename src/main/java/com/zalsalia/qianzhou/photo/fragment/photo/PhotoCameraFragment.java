/*
 * Runs a live preview of a device camera through the legacy android.hardware.Camera API on a
 * SurfaceView and takes JPEG photos from it. One Camera is held in mCamera. getCustomCamera opens
 * it lazily for mCameraId, and previceCamera configures it through setupCamera, binds it to the
 * surface holder and starts preview. closeCamera or surfaceDestroyed release it and clear the
 * field so the next open starts fresh. Resume, unhiding and surface creation all lead into
 * previceCamera, while stop, the back button and a finished shot release the camera. A saved
 * photo's path is posted on EventBus under PHOTO_FRAGMENT_SHEAR_SHOW, and the back button posts
 * PHOTO_FRAGMENT_MAIN_SHOW.
 */
package com.zalsalia.qianzhou.photo.fragment.photo;

import android.app.Activity;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class PhotoCameraFragment extends BaseFragment implements SurfaceHolder.Callback {
    private  Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Index passed to Camera.open and Camera.getCameraInfo. It starts at 0, is advanced only by
     * changeCamera, and also goes into each saved file name.
     */
    private int mCameraId = 0;

    /**
     * Instance shared through getInstantiate: the first call creates it and later calls return the
     * same fragment, so camera id and lamp choice carry over between uses.
     */
    private static PhotoCameraFragment fragment;
    public static PhotoCameraFragment getInstantiate(){
        if(fragment == null){
            fragment = new PhotoCameraFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_camera;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() { }

    LinearLayout linear_camera_back;
    SurfaceView photo_camera_sf;
    ImageView photo_change_img,photo_lamp_img, photo_camera_img;
    @Override
    public void initView(View view) {
        linear_camera_back = view.findViewById(R.id.linear_camera_back);
        photo_camera_sf = view.findViewById(R.id.photo_camera_sf);
        photo_change_img = view.findViewById(R.id.photo_change_img);
        photo_lamp_img = view.findViewById(R.id.photo_lamp_img);
        photo_camera_img = view.findViewById(R.id.photo_camera_img);

        linear_camera_back.setOnClickListener(this);
        photo_change_img.setOnClickListener(this);
        photo_lamp_img.setOnClickListener(this);
        photo_camera_img.setOnClickListener(this);
        photo_camera_sf.setOnClickListener(this);
    }

    @Override
    public void onHidden(boolean hidden) {
        // Coming back into view re-registers the surface callback and reopens the camera, which
        // onStop or a finished shot may have released; any failure to open is only logged.
        if (!hidden) {
            try {
                mHolder = photo_camera_sf.getHolder();
                mHolder.addCallback(this);
                mCamera = getCustomCamera();
                if(mHolder != null)
                    previceCamera(mCamera,mHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mHolder = photo_camera_sf.getHolder();
        mHolder.addCallback(this);

        // A camera still held from before is kept as it is, so only a released one is reopened and
        // previewed here.
        if (mCamera == null){
            try {
                mCamera = getCustomCamera();
                if(mHolder != null)
                    previceCamera(mCamera,mHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previceCamera(mCamera,holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Preview is stopped before previceCamera applies parameters and the holder again for the
        // changed surface.
        if (mCamera != null)
            mCamera.stopPreview();
        previceCamera(mCamera,holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Same release order as closeCamera: the preview callback is cleared, preview is stopped,
        // then the camera is released and the field is nulled so getCustomCamera opens a new one.
        if (mCamera != null){
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        // A click that PhotoCommon.isFastClick flags is dropped, so quick repeated taps don't, for
        // example, start two captures.
        if (PhotoCommon.isFastClick())
            return;
        switch (v.getId()){
            case R.id.linear_camera_back:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
                EventBus.getDefault().post(messageEvent);
                // The camera is released as the screen is left; onResume or onHidden(false) opens
                // it again.
                closeCamera();
                break;
            case R.id.photo_camera_img:
                startTakephoto();
                break;
            case R.id.photo_camera_sf:
                if (mCamera != null)
                    mCamera.autoFocus(null);
                break;
            case R.id.photo_change_img:
                try {
                    changeCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.photo_lamp_img:
                try {
                    // Flipping the flag alone changes nothing on a running camera. The camera is
                    // therefore closed and reopened so that setupCamera, reached through
                    // previceCamera, applies FLASH_MODE_ON or FLASH_MODE_OFF to the new instance.
                    if (isLampSwitch){
                        isLampSwitch = false;
                    }else {
                        isLampSwitch = true;
                    }
                    closeCamera();
                    mCamera = getCustomCamera();
                    if(mHolder != null)
                        previceCamera(mCamera,mHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        closeCamera();
    }

    /**
     * Releasing and nulling the field lets getCustomCamera open a fresh instance; calling it with
     * no camera held does nothing.
     */
    public void closeCamera(){
        if (mCamera != null){
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Opens lazily with Camera.open(mCameraId), the currently selected camera. While a camera is
     * held it is returned unchanged.
     */
    private Camera getCustomCamera() {
        if (mCamera == null)
            mCamera = Camera.open(mCameraId);
        return mCamera;
    }

    /**
     * Flash choice read by setupCamera. It starts false, so the first preview uses FLASH_MODE_OFF
     * on a device that reports a flash.
     */
    boolean isLampSwitch = false;
    private void startTakephoto() {
        // The third argument is the JPEG callback, which receives the compressed bytes. It
        // restarts preview before saving, and dealWithCameraData releases the camera after a
        // successful write.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mCamera.cancelAutoFocus();
                mCamera.startPreview();
                dealWithCameraData(data);
            }
        });
        // This runs right after the capture is requested, before the picture callback fires.
        mCamera.cancelAutoFocus();
    }

    private void dealWithCameraData(byte[] data) {
        // The name is the cache folder plus the current time in milliseconds and the camera id, so
        // a shot from camera 1 ends in _1.jpg.
        String url = FileUtils.getImage_cache_path() + System.currentTimeMillis() + "_" + mCameraId + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(url);
            fos.write(data);
            fos.close();
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setRecode("PHOTO_FRAGMENT_SHEAR_SHOW");
            messageEvent.setValues(url);
            EventBus.getDefault().post(messageEvent);
            // The camera is released only after the file is written and the event is posted. If
            // the write throws, the catch logs it and the camera stays open with preview running.
            closeCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void previceCamera(Camera mCamera, SurfaceHolder mHolder) {
        try {
            setupCamera();
            // The argument is replaced by the field, which setupCamera has just filled through
            // getCustomCamera, so even a null argument previews the open camera.
            mCamera = this.mCamera;
            mCamera.setPreviewDisplay(mHolder);
            setCameraDisplayOrientation(getBaseActivity(), mCameraId, mCamera);
            mCamera.startPreview();
            // Preview has to be running before autoFocus is called; with a null callback the focus
            // result is ignored.
            mCamera.autoFocus(null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void setupCamera() {
        Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
        // Display rotation is turned into degrees; a value outside the four cases leaves 0.
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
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
        Point point = new Point();
        display.getSize(point);
        // Screen size in pixels serves as both the preview size and the picture size. If
        // setParameters rejects it, the fallbacks below run.
        int s_width = point.x;
        int s_height = point.y;
        LogUtils.log("setupCamera-----s_width:"+s_width + "-----s_height:" + s_height);
        mCamera = getCustomCamera();

        Camera.Parameters parameters = mCamera.getParameters();
        //控制图像的正确显示方向
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // For the JPEG, front cameras add the display angle and back cameras subtract it. A back
        // camera with orientation 90 on an upright display gives (90 - 0 + 360) % 360 = 90; a
        // front camera with 270 at rotation 90 gives (270 + 90) % 360 = 0.
        int jpegRotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + degrees) % 360
                : (info.orientation - degrees + 360) % 360;
        parameters.set("rotation", jpegRotation);
        //设置图片格式
        parameters.setPictureFormat(ImageFormat.JPEG);
        //设置预览图片大小
        parameters.setPreviewSize(s_width, s_height);
        //设置照片大小
        parameters.setPictureSize(s_width, s_height);

        PackageManager pm = getBaseActivity().getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        // A flash mode is set only when the system lists FEATURE_CAMERA_FLASH; otherwise the
        // parameters carry no flash setting from here.
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                if(isLampSwitch)
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                else
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        }

        // 参数不被接受时依次退回到固定的预览和照片尺寸
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The same parameters object is reused, so this retry keeps the screen-sized
                // picture size and the next one has both sizes at 1920 by 1080. A third failure is
                // swallowed.
                parameters.setPreviewSize(1920, 1080);
                mCamera.setParameters(parameters);
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    parameters.setPictureSize(1920, 1080);
                    mCamera.setParameters(parameters);
                } catch (Exception ignored) {}
            }
        }


        //自动对焦
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public  void setCameraDisplayOrientation(Activity context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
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
        LogUtils.log("setCameraDisplayOrientation-----degrees:"+degrees);

        int result;
        // Front cameras are mirrored, so the sum is inverted: orientation 270 at rotation 0 gives
        // 270, then (360 - 270) % 360 = 90. A back camera with orientation 90 at rotation 90 gives
        // (90 - 90 + 360) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    private void changeCamera() throws IOException {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Moves to the next camera id and wraps to 0, so with two cameras it alternates 0, 1, 0.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        // openCamera returns null instead of throwing. previceCamera then reaches getCustomCamera,
        // which calls Camera.open again for the same id.
        mCamera = openCamera(mCameraId);
        if(mHolder != null)
            previceCamera(mCamera,mHolder);
    }

    private Camera openCamera(int currentId) {
        Camera camera = null;
        try {
            camera = Camera.open(currentId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return camera;
    }
}
