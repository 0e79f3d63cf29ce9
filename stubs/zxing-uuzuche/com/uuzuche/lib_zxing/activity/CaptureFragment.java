/*
 * Builds the scan view, ties a PreviewHelper to its surface and viewfinder, and drives that helper
 * from the fragment's resume, pause and view-destroy callbacks. A static field points to the
 * fragment now resumed, so torch requests from CodeUtils reach only that one and are dropped while
 * none is resumed. The callback is read at decode time, so it may be set after creation.
 */
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.camera.PreviewHelper;
import com.yt.android.zxing.view.ViewfinderView;

/**
 * Stand-in for the zxing wrapper com.uuzuche.lib_zxing: a camera scan screen. It shows the
 * layout set by CodeUtils.setFragmentArgs, uses the SurfaceView and ViewfinderView found in it
 * (adding either one when missing) and scans every zxing format through the yt-zxing stand-in's
 * PreviewHelper (stubs/zxing-yt) while resumed. A decoded text goes to onAnalyzeSuccess with no
 * bitmap (the frame is not kept); camera scans never fail, so onAnalyzeFailed is not called.
 */
public class CaptureFragment extends Fragment {
    private static CaptureFragment resumedFragment;
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private PreviewHelper previewHelper;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID) : 0;
        if (layoutId != 0) {
            inflater.inflate(layoutId, root, true);
        }
        SurfaceView surfaceView = find(root, SurfaceView.class);
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getActivity());
            root.addView(surfaceView, 0, new FrameLayout.LayoutParams(-1, -1));
        }
        ViewfinderView viewfinderView = find(root, ViewfinderView.class);
        if (viewfinderView == null) {
            viewfinderView = new ViewfinderView(getActivity());
            if (ZXingLibrary.density > 0) {
                viewfinderView.setCornorLength((int) (20 * ZXingLibrary.density));
            }
            root.addView(viewfinderView, new FrameLayout.LayoutParams(-1, -1));
        }
        previewHelper = new PreviewHelper();
        previewHelper.setActivity(getActivity());
        previewHelper.setSurfaceHolder(surfaceView.getHolder());
        previewHelper.setViewfinderView(viewfinderView);
        previewHelper.setOnDecodedResultListener(new OnDecodedResultListener() {
            @Override
            public void onDecodedResult(Result result) {
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeSuccess(null, result.getText());
                }
            }
        });
        previewHelper.onCreate();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedFragment = this;
        previewHelper.onResume();
    }

    @Override
    public void onPause() {
        previewHelper.onPause();
        if (resumedFragment == this) {
            resumedFragment = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        previewHelper.onDestroy();
        super.onDestroyView();
    }

    static void setLight(boolean on) {
        if (resumedFragment == null) {
            return;
        }
        if (on) {
            resumedFragment.previewHelper.openTorch();
        } else {
            resumedFragment.previewHelper.closeTorch();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
