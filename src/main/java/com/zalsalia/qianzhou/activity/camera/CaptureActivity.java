/*
 * Replaces returning the picture with uploadPaintingPage, and when the presenter reports success
 * it sets RESULT_OK before the parent's toast and finish.
 */
package com.zalsalia.qianzhou.activity.camera;

/**
 * Photographs an empty painting-book page (PhotoPaintMainFragment, request 10001): the cropped
 * picture is uploaded as page "position" of book "edition", and the screen answers RESULT_OK.
 */
public class CaptureActivity extends localCameraActivity {

    @Override
    protected void onPictureCropped(String path) {
        uploadPaintingPage(path);
    }

    @Override
    public void resultSuccess() {
        setResult(RESULT_OK);
        super.resultSuccess();
    }
}
