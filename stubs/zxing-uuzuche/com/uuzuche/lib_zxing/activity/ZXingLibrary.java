/*
 * Density stays zero until initDisplayOpinion runs.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

/**
 * Stand-in for the zxing wrapper com.uuzuche.lib_zxing: keeps the screen density, which sizes
 * the scan frame's corners in {@link CaptureFragment}.
 */
public class ZXingLibrary {
    static float density;

    public static void initDisplayOpinion(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
