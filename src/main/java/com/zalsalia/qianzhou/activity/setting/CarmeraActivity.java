/*
 * Gives the camera screen a second class name with its own buildIntent; capture, crop and the
 * RESULT_OK answer with the path are inherited unchanged.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.zalsalia.qianzhou.activity.camera.CameraActivity;

/**
 * The older profile screen's camera: the program's camera screen, which answers RESULT_OK with
 * the picture's path in the extra "data".
 */
public class CarmeraActivity extends CameraActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, CarmeraActivity.class);
    }
}
