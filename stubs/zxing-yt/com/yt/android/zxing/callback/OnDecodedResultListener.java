/*
 * Implemented by CaptureFragment's decode callback.
 */
package com.yt.android.zxing.callback;

import com.google.zxing.Result;

/**
 * Stand-in for the zxing wrapper com.yt.android.zxing: receives a decoded code on the main
 * thread.
 */
public interface OnDecodedResultListener {
    void onDecodedResult(Result result);
}
