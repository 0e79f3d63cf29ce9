/*
 * Shows a camera preview that scans codes through PreviewHelper and returns the decoded text to
 * the record screen. PreviewHelper is built and created once in initView, then resumed when the
 * fragment is shown or resumed, paused on onPause, decode or back, and destroyed with the
 * fragment. A decode or the back button posts a PARROT_RECORD_SHOW MessageEvent carrying a
 * ParrotSoundBean with pid; only a decode also sets the scanned text.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.camera.PreviewHelper;
import com.yt.android.zxing.view.ViewfinderView;

import org.greenrobot.eventbus.EventBus;

public class ParrotScanFragment extends BaseFragment {

    /**
     * Holds the instance handed out by getInstantiate, so every caller after the first gets the
     * same fragment.
     */
    private static ParrotScanFragment fragment;

    public static ParrotScanFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotScanFragment();
        }
        return fragment;
    }


    @Override
    protected BasePresenter bindPresenter() {
        // No presenter; the screen is driven directly by PreviewHelper and its listener.
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_scan;
    }

    private LinearLayout scan_back;
    private CheckBox checkLight;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private PreviewHelper previewHelper;
    View view;

    /**
     * Pauses the preview before posting. pid is read when the result arrives, so setData must
     * already have run for the event to carry a device id.
     */
    private OnDecodedResultListener onDecodeListener = new OnDecodedResultListener() {
        @Override
        public void onDecodedResult(Result result) {
            previewHelper.onPause();
            MessageEvent qRCode = new MessageEvent();
            qRCode.setRecode("PARROT_RECORD_SHOW");
            ParrotSoundBean parrotSoundBean = new ParrotSoundBean();
            parrotSoundBean.setPid(pid);
            parrotSoundBean.setQrCode(result.getText());
            qRCode.setObject(parrotSoundBean);
            EventBus.getDefault().post(qRCode);
        }
    };


    @Override
    public void initView(View views) {
        view = views;
        scan_back = (LinearLayout) view.findViewById(R.id.scan_back);
        checkLight = (CheckBox) view.findViewById(R.id.cb_hand_light);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        configViewFiderView(viewfinderView);

        // PreviewHelper is configured with the surface, the viewfinder and the listener before
        // onCreate. It is resumed in initData, onHidden and onResume, and paused in onPause.
        initPreviewHelper();
        // Called after initPreviewHelper, since onCreate needs the surface holder, viewfinder and
        // listener in place.
        previewHelper.onCreate();
        scan_back.setOnClickListener(this);
        checkLight.setOnClickListener(this);
    }

    /**
     * Device id set through setData and copied into the bean of both the decode and back events.
     */
    String pid;

    public void setData(String pid) {
        this.pid = pid;
    }

    @Override
    public void initData() {
        previewHelper.onResume();
    }

    @Override
    public void onHidden(boolean hidden) {
        // Resumes only when shown; hiding does not pause the preview here, only onPause, decode
        // and back do.
        if (!hidden) {
            previewHelper.onResume();
        }
    }

    private void initPreviewHelper() {
        previewHelper = new PreviewHelper();
        previewHelper.setScanType(1);
        previewHelper.setActivity(getBaseActivity());
        previewHelper.setSurfaceHolder(surfaceView.getHolder());
        previewHelper.setViewfinderView(viewfinderView);
        previewHelper.setOnDecodedResultListener(onDecodeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        previewHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips resuming while hidden; onHidden resumes the preview once the fragment is shown
        // again.
        if (!isHidden()) {
            previewHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previewHelper.onDestroy();
    }

    private void configViewFiderView(ViewfinderView viewFinderview) {
        viewFinderview.setAnimatorDuretion(1500);
        viewFinderview.setConorColor(0xff00ff00);
        viewFinderview.setCornorLength(60);
        // Ten line colors share one RGB value and differ only in alpha, rising from 10 to 90 and
        // falling back to 5; the ten percents below match them in count.
        viewFinderview.setLineColors(new int[]{
                Color.argb(10, 0x9b, 0xff, 0x3c),
                Color.argb(30, 0x9b, 0xff, 0x3c),
                Color.argb(50, 0x9b, 0xff, 0x3c),
                Color.argb(70, 0x9b, 0xff, 0x3c),
                Color.argb(90, 0x9b, 0xff, 0x3c),
                Color.argb(70, 0x9b, 0xff, 0x3c),
                Color.argb(50, 0x9b, 0xff, 0x3c),
                Color.argb(30, 0x9b, 0xff, 0x3c),
                Color.argb(10, 0x9b, 0xff, 0x3c),
                Color.argb(5, 0x9b, 0xff, 0x3c)
        });
        viewFinderview.setLinePercents(new float[]{
                0.10f, 0.20f, 0.30f, 0.40f, 0.50f, 0.60f, 0.70f, 0.80f, 0.90f, 1.0f
        });
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.scan_back:
                previewHelper.onPause();
                MessageEvent qRCode = new MessageEvent();
                qRCode.setRecode("PARROT_RECORD_SHOW");
                ParrotSoundBean parrotSoundBean = new ParrotSoundBean();
                parrotSoundBean.setPid(pid);
                qRCode.setObject(parrotSoundBean);
                EventBus.getDefault().post(qRCode);
                break;
            case R.id.cb_hand_light:
                // The checkbox state picks torch on or off, and the tint follows it.
                if (checkLight.isChecked()) {
                    previewHelper.openTorch();
                    tintDrawable(R.color.mainColor);
                } else {
                    previewHelper.closeTorch();
                    tintDrawable(R.color.white);
                }
                break;
        }
    }

    public void tintDrawable(int color) {
        // Recoloring needs API 23 or later; on older devices the torch still switches but the
        // checkbox keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLight.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, color)));
            checkLight.setTextColor(ContextCompat.getColor(mContext, color));
        }
    }
}
