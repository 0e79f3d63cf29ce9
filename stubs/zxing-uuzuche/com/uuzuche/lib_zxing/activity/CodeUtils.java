/*
 * Both calls only hand values to CaptureFragment; setFragmentArgs replaces the fragment's whole
 * argument bundle.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for the zxing wrapper com.uuzuche.lib_zxing: the scan callback, the custom layout of
 * a {@link CaptureFragment} and the torch of the one that is showing.
 */
public class CodeUtils {
    static final String LAYOUT_ID = "layout_id";

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** Makes the fragment show layoutId over its camera preview. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    public static void isLightEnable(boolean isEnable) {
        CaptureFragment.setLight(isEnable);
    }
}
