/*
 * Chooses a path for each picture: an int extra "delivery_type" of 2 uploads it as a painting
 * page, while any other value, or a missing extra read as 0, uses the parent's folder-saving
 * dialog.
 */
package com.zalsalia.qianzhou.activity.camera;

/**
 * The "HW camera" for documents and painting pages. The Huawei ML Kit document skew correction
 * (automatic corner detection and straightening) isn't available here, so the user frames the
 * document by hand with the crop frame, and the picture is kept as it is. With "delivery_type" 2
 * it re-uploads page "position" of painting book "edition" (PhotoPaintBrowseFragment); otherwise
 * it saves into a folder like localCameraActivity ("operate_type" 1, optional "folderId").
 */
public class DocumentSkewCorretionActivity extends localCameraActivity {

    @Override
    protected void onPictureCropped(String path) {
        if (getIntent().getIntExtra("delivery_type", 0) == 2) {
            uploadPaintingPage(path);
        } else {
            super.onPictureCropped(path);
        }
    }
}
